package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A {@link ModelLoader} that loads a {@link Uri} from an android asset using a {@link DataFetcher}
 * generated from the given {@link unnamed.AssetUriLoader.AssetFetcherFactory}.
 *
 * @param <Data> The type of the data the underlying AssetFetchers will obtain for Assets.
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final int ASSET_PREFIX_LENGTH =
            (ContentResolver.SCHEME_FILE + ":///android_asset/").length();

    private final AssetManager assetManager;
    private final AssetUriLoader.AssetFetcherFactory<Data> factory;

    public AssetUriLoader(AssetManager assetManager,
                          AssetUriLoader.AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        return new ModelLoader.LoadData<>(new ObjectKey(uri),
                factory.buildFetcher(assetManager, uri.toString().substring(ASSET_PREFIX_LENGTH)));
    }

    @Override
    public boolean handles(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    /**
     * Generates {@link DataFetcher DataFetchers} for {@code AssetUriLoader}.
     *
     * @param <Data> The type of data that will be loaded for Android Assets.
     */
    public interface AssetFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(AssetManager assetManager, String path);
    }

    /**
     * Loads {@link InputStream InputStreams} for {@link AssetUriLoader}.
     */
    public static class AssetStreamLoaderFactory
            implements ModelLoaderFactory<Uri, InputStream>, AssetUriLoader.AssetFetcherFactory<InputStream> {
        private final AssetManager assetManager;

        public AssetStreamLoaderFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The factory passes itself in, so this loader's fetchers come from buildFetcher
            // below.
            return new AssetUriLoader<>(assetManager, this);
        }

        /**
         * Nothing to release, since the factory holds only the AssetManager.
         */
        @Override
        public void teardown() {
        }

        /**
         * The AssetManager argument is used rather than the field; build hands the field to the
         * loader, so here both are the same object.
         */
        @Override
        public DataFetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
            return new AssetStreamFetcher(assetManager, path);
        }
    }

    /**
     * Loads {@link ParcelFileDescriptor ParcelFileDescriptors} for {@link AssetUriLoader}.
     */
    public static class AssetFileDescriptorLoaderFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, AssetUriLoader.AssetFetcherFactory<ParcelFileDescriptor> {
        private final AssetManager assetManager;

        public AssetFileDescriptorLoaderFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // As in the stream factory, this factory supplies the loader's fetchers, here
            // file-descriptor fetchers over the asset path.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public void teardown() {
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
            return new FileDescriptorAssetPathFetcher(assetManager, path);
        }
    }
}
