/*
 * Every load goes through request, which builds a Glide request for a URL with an optional
 * placeholder, an optional error image and an optional cross-fade. The load and loadImage
 * overloads differ only in argument order, in whether a listener is attached and in whether the
 * image goes into a view or a target.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images with Glide into views and targets. A resource id of 0 means no placeholder or no
 * error image.
 */
public class ImageLoader {

    /**
     * One shared instance, created eagerly; the class keeps no per-load state.
     */
    public static ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public final RequestBuilder<Drawable> request(Context context, String url, int placeholder, int error, boolean crossFade) {
        RequestOptions options = new RequestOptions();
        // A 0 id skips the option, and the result is reassigned so the configured options are the
        // ones applied.
        if (placeholder != 0) options = options.placeholder(placeholder);
        if (error != 0) options = options.error(error);
        RequestBuilder<Drawable> builder = Glide.with(context).load(url).apply(options);
        // Without cross-fade the builder is returned as it is, so the image appears with no
        // transition.
        return crossFade ? builder.transition(DrawableTransitionOptions.withCrossFade()) : builder;
    }

    public void load(Context context, int placeholder, String url, ImageView view, RequestListener listener) {
        // This overload has no error image, so error is passed as 0.
        load(context, placeholder, 0, url, view, listener);
    }

    public void load(Context context, int placeholder, int error, String url, ImageView view, RequestListener listener) {
        request(context, url, placeholder, error, false).listener(listener).into(view);
    }

    /**
     * Same load as the overload above, with the arguments in another order.
     */
    public void load(Context context, String url, int placeholder, RequestListener listener, ImageView view) {
        load(context, placeholder, 0, url, view, listener);
    }

    public void loadImage(Context context, int placeholder, int error, String url, ImageView view, boolean crossFade) {
        request(context, url, placeholder, error, crossFade).into(view);
    }

    /**
     * For images that go to a Target rather than an ImageView; PlayerCallback uses it for the
     * notification art.
     */
    public void loadImage(Context context, String url, Target target, boolean crossFade) {
        request(context, url, 0, 0, crossFade).into(target);
    }
}
