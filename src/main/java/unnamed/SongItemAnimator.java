/*
 * Only a transition that completed ends the running item animations. When false arrives, they keep
 * playing.
 */
package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The playlist grid's item animator: when a layout transition has finished, the item animations
 * still running are brought to their end state.
 */
public class SongItemAnimator extends DefaultItemAnimator implements TransitionCallback {

    @Override
    public void onTransitionFinished(boolean finished) {
        if (finished) endAnimations();
    }
}
