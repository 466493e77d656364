/*
 * Glide loader that produces thumbnail InputStreams for MediaStore video URIs. handles accepts
 * only MediaStore video URIs. buildLoadData then returns a ThumbFetcher video fetcher keyed by the
 * URI, or null when the requested size is not thumbnail-sized or no default frame is requested, so
 * the request is left to other loaders. The nested factory builds a new loader each time build is
 * called.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A ModelLoader for retrieving thumbnails for MediaStore {@link Uri}s.
 */
public class MediaStoreThumbnailLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public MediaStoreThumbnailLoader(Context context) {
        // Keeping the application context means the loader holds no reference to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri,
                                                           int width, int height, Options options) {
        // Only thumbnail-sized requests for the default frame are handled.
        if (!MediaStoreUtil.isThumbnailSize(width, height) || !isDefaultFrame(options)) {
            return null;
        }
        return new ModelLoader.LoadData<>(new ObjectKey(uri),
                ThumbFetcher.buildVideoFetcher(context, uri));
    }

    private boolean isDefaultFrame(Options options) {
        // The TARGET_FRAME option must be present and equal to -1. A missing value, or a specific
        // frame such as 1000, makes this false, and buildLoadData returns null.
        Long frame = options.get(VideoDecoder.TARGET_FRAME);
        return frame != null && frame == -1;
    }

    @Override
    public boolean handles(Uri uri) {
        // Only MediaStore video URIs qualify, so image URIs go to other loaders.
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    /**
     * Builds {@link MediaStoreThumbnailLoader}s.
     */
    public static class MediaStoreThumbnailLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public MediaStoreThumbnailLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The context is passed as given; the loader's constructor turns it into the
            // application context.
            return new MediaStoreThumbnailLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
