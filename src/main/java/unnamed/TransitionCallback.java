/*
 * SongItemAnimator implements this and acts only when finished is true.
 */
package unnamed;

/**
 * Told when a layout transition has finished.
 */
public interface TransitionCallback {
    void onTransitionFinished(boolean finished);
}
