/*
 * Pairs a full request with a thumbnail request and reports for the pair to an optional parent
 * coordinator. setRequests must be called first, because begin, clear and the delegating methods
 * dereference both requests. begin starts the thumbnail, then the full request. Most status checks
 * follow only the full request, but isComplete is true if either request completes.
 * onRequestSuccess passes only the full request's success upward, then clears an unfinished
 * thumbnail.
 */
package unnamed;

/**
 * Coordinates a full request together with its thumbnail request.
 */
public class ThumbnailRequestCoordinator implements RequestCoordinator, Request {

    private RequestCoordinator parentCoordinator;
    private Request fullRequest;
    private Request thumbRequest;
    /**
     * Set by begin and cleared by clear and c(). begin checks it again after starting the
     * thumbnail, so a clear made during thumbRequest.begin() stops the full request from starting.
     */
    private boolean requestRunning;

    public ThumbnailRequestCoordinator() {
        this(null /*requestCoordinator*/);
    }

    public ThumbnailRequestCoordinator(
            RequestCoordinator parentCoordinator) {
        this.parentCoordinator = parentCoordinator;
    }


    public void setRequests(Request fullRequest, Request thumbnailRequest) {
        this.fullRequest = fullRequest;
        this.thumbRequest = thumbnailRequest;
    }

    @Override
    public void begin() {
        requestRunning = true;
        // The thumbnail is started before the full request.
        if (!thumbRequest.isRunning()) {
            thumbRequest.begin();
        }
        if (requestRunning && !fullRequest.isRunning()) {
            fullRequest.begin();
        }
    }

    @Override
    public void clear() {
        requestRunning = false;
        thumbRequest.clear();
        fullRequest.clear();
    }

    @Override
    public boolean isRunning() {
        // Only the full request counts, so a running thumbnail on its own reports false.
        return fullRequest.isRunning();
    }

    @Override
    public boolean d() {
        return fullRequest.d() || thumbRequest.d();
    }

    @Override
    public boolean isCancelled() {
        return fullRequest.isCancelled();
    }

    @Override
    public boolean isComplete() {
        return fullRequest.isComplete() || thumbRequest.isComplete();
    }

    @Override
    public void a() {
        fullRequest.a();
        thumbRequest.a();
    }

    @Override
    public void c() {
        requestRunning = false;
        fullRequest.c();
        thumbRequest.c();
    }

    @Override
    public void onRequestSuccess(Request request) {
        // Success of the thumbnail alone is not reported upwards.
        if (request.equals(thumbRequest)) {
            return;
        }

        if (parentCoordinator != null) {
            parentCoordinator.onRequestSuccess(this);
        }

        // Once the full request has succeeded an unfinished thumbnail is cleared.
        if (!thumbRequest.isComplete()) {
            thumbRequest.clear();
        }
    }

    @Override
    public boolean b(Request request) {
        // True when g() allows it and either the caller is the full request or fullRequest.d() is
        // false.
        return g() && (request.equals(fullRequest)
                || !fullRequest.d());
    }

    @Override
    public boolean a(Request request) {
        // True only for the full request, when f() allows it and b() is false.
        return f() && request.equals(fullRequest) && !b();
    }

    @Override
    public boolean b() {
        return h() || d();
    }

    private boolean f() {
        // With no parent, f() and g() are true and h() is false, so only this coordinator's own
        // checks decide.
        return parentCoordinator == null || parentCoordinator.a(this);
    }

    private boolean g() {
        return parentCoordinator == null || parentCoordinator.b(this);
    }

    private boolean h() {
        return parentCoordinator != null && parentCoordinator.b();
    }
}
