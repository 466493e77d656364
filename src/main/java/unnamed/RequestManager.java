/*
 * Ties one set of image requests to a Lifecycle. Lifecycle start and stop resume or pause every
 * request in the RequestTracker and notify the TargetTracker. Destroy clears every target and
 * detaches the manager from the lifecycle and from Glide. Builders created through
 * as/asBitmap/asDrawable/load carry this manager, and track records each target and starts its
 * request. Clearing goes through the main thread and falls back to Glide when this manager's
 * tracker does not hold the request. A connectivity listener restarts requests when the network
 * comes back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class RequestManager implements LifecycleListener {

    public final Glide glide;

    public final Lifecycle lifecycle;

    public final RequestManagerTreeNode treeNode;

    public final RequestTracker requestTracker;

    /**
     * Holds every target passed to track, so onDestroy can clear each one.
     */
    public final TargetTracker targetTracker = new TargetTracker();

    public final ConnectivityMonitor connectivityMonitor;

    public static final RequestOptions DEFAULT_BITMAP_OPTIONS;

    /**
     * Set only through setRequestOptions, which stores a clone instead of the caller's object.
     */
    public RequestOptions requestOptions;

    /**
     * Posted by the constructor when it runs off the main thread, and removed in onDestroy so a
     * registration still queued cannot re-add a destroyed manager.
     */
    public final Runnable addSelfToLifecycle = new Runnable() {
        @Override
        public void run() {
            lifecycle.addListener(RequestManager.this);
        }
    };

    /**
     * Bound to the main looper, so every Runnable posted here runs on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Public API.
    @SuppressWarnings("unused")
    public RequestManager(Glide glide,
                   Lifecycle lifecycle,
                   RequestManagerTreeNode treeNode) {
        this(glide, lifecycle, treeNode, new RequestTracker(), glide.getConnectivityMonitorFactory());
    }

    public RequestManager(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            RequestTracker requestTracker,
            ConnectivityMonitorFactory factory) {
        this.glide = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.requestTracker = requestTracker;

        // The listener gets the same tracker as this manager, so a reconnect restarts exactly the
        // requests tracked here.
        connectivityMonitor =
                factory.build(
                        glide.getGlideContext().getBaseContext(),
                        new ConnectivityRequestListener(requestTracker));

        // Adding this manager as a lifecycle listener is moved to the main thread when the
        // constructor runs in the background.
        if (Util.isOnBackgroundThread()) {
            mainHandler.post(addSelfToLifecycle);
        } else {
            lifecycle.addListener(this);
        }
        // The connectivity monitor is registered at once on either thread, so it follows
        // start/stop together with the manager.
        lifecycle.addListener(connectivityMonitor);

        setRequestOptions(glide.getGlideContext().getDefaultRequestOptions());

        // Paired with unregisterRequestManager at the end of onDestroy.
        glide.registerRequestManager(this);
    }

    public void setRequestOptions(RequestOptions toSet) {
        RequestOptions options = toSet.clone();
        options.autoClone();
        requestOptions = options;
    }

    /**
     * Uses the Bitmap transition and applies the locked DEFAULT_BITMAP_OPTIONS built once in the
     * static block.
     */
    public RequestBuilder<Bitmap> asBitmap() {
        RequestBuilder<Bitmap> builder = as(Bitmap.class);
        builder.transition(new BitmapTransitionOptions());
        builder.apply(DEFAULT_BITMAP_OPTIONS);
        return builder;
    }

    public RequestBuilder<Drawable> asDrawable() {
        RequestBuilder<Drawable> builder = as(Drawable.class);
        builder.transition(new DrawableTransitionOptions());
        return builder;
    }

    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(glide, this, resourceClass);
    }

    /**
     * Every plain load goes through asDrawable, so the result is a Drawable builder with the
     * drawable transition.
     */
    public RequestBuilder<Drawable> load(Object model) {
        RequestBuilder<Drawable> builder = asDrawable();
        builder.load(model);
        return builder;
    }

    public RequestOptions getDefaultRequestOptions() {
        return requestOptions;
    }

    @Override
    public void onStart() {
        resumeRequests();
        targetTracker.onStart();
    }

    @Override
    public void onStop() {
        pauseRequests();
        targetTracker.onStop();
    }

    /**
     * The targets are cleared one by one before both trackers are emptied, then every listener and
     * pending post is removed, so no further lifecycle event reaches this manager.
     */
    @Override
    public void onDestroy() {
        targetTracker.onDestroy();
        for (DataSourceType<?> target : targetTracker.getAll()) {
            clear(target);
        }
        targetTracker.clear();
        requestTracker.clearRequests();
        lifecycle.removeListener(this);
        lifecycle.removeListener(connectivityMonitor);
        mainHandler.removeCallbacks(addSelfToLifecycle);
        glide.unregisterRequestManager(this);
    }

    @SuppressWarnings("unused")
    public void pauseRequests() {
        Util.assertMainThread();
        requestTracker.pauseRequests();
    }

    public void onLowMemory2() {
        glide.getGlideContext().onLowMemory();
    }

    public void onTrimMemory2(int level) {
        glide.getGlideContext().onTrimMemory(level);
    }

    @SuppressWarnings("unused")
    public void resumeRequests() {
        Util.assertMainThread();
        requestTracker.resumeRequests();
    }

    /**
     * When this manager's tracker did not hold the target's request, Glide is asked to clear the
     * target instead.
     */
    public final void clearRequest(DataSourceType<?> target) {
        if (!tryClearRequest(target)) {
            glide.clearTarget(target);
        }
    }

    /**
     * True when there is nothing to clear (no request) or when this tracker held and removed the
     * request; only then are the target untracked and its request reference set to null.
     */
    public boolean tryClearRequest(DataSourceType<?> target) {
        Request request = target.getRequest();
        if (request == null) {
            return true;
        }

        if (requestTracker.removeRequest(request)) {
            targetTracker.untrack(target);
            target.setRequest(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The target is tracked before its request runs, so onStart, onStop and onDestroy reach it
     * from the first frame.
     */
    public void track(DataSourceType<?> target, Request request) {
        targetTracker.track(target);
        requestTracker.runRequest(request);
    }

    /**
     * Wraps the view in a NoOpViewTarget, which gives access to the view's current request.
     */
    public void clear(final View view) {
        clear(new NoOpViewTarget(view));
    }

    /**
     * A null target is ignored. Off the main thread the same call is reposted to the main handler,
     * so clearRequest always runs on the main thread.
     */
    public void clear(final DataSourceType<?> target) {
        if (target == null) {
            return;
        }

        if (Util.isOnMainThread()) {
            clearRequest(target);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clear(target);
                }
            });
        }
    }

    @Override
    public String toString() {
        return super.toString() + "{tracker=" + requestTracker + ", treeNode=" + treeNode + "}";
    }

    static {
        // Bitmap defaults are built and locked once and then shared by every asBitmap builder.
        RequestOptions bitmapOptions = RequestOptions.forResourceType(Bitmap.class);
        bitmapOptions.lock();
        DEFAULT_BITMAP_OPTIONS = bitmapOptions;
        RequestOptions.forResourceType(GifDrawable.class).lock();
        RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA).priority(Priority.LOW).skipMemoryCache(true);
    }

    /**
     * Ignores any resource delivered; it only serves to reach and clear the request bound to a
     * view.
     */
    public static class NoOpViewTarget extends ViewTarget<View, Object> {

        public NoOpViewTarget(View view) {
            super(view);
        }

        @Override
        public void onResourceReady(
                Object resource, Transition2<? super Object> transition) {}
    }

    public static class ConnectivityRequestListener implements ConnectivityMonitor.Listener {
        public final RequestTracker requestTracker;

        public ConnectivityRequestListener(RequestTracker requestTracker) {
            this.requestTracker = requestTracker;
        }

        /**
         * Only a change to connected restarts requests; losing the connection does nothing here.
         */
        @Override
        public void onConnectivityChanged(boolean isConnected) {
            if (isConnected) {
                requestTracker.restartRequests();
            }
        }
    }
}
