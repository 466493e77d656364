/*
 * Passes every call to a wrapped Animator except pause and resume, which are left empty, so
 * pausing this object does not stop the wrapped animation. addListener wraps each listener so that
 * its callbacks get this wrapper, not the inner animator, as their animation, while getListeners
 * returns the listeners as they were given. setDuration returns this wrapper, so chained calls
 * stay on it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;

import java.util.ArrayList;

/**
 * Wraps a circular reveal so a transition cannot pause it: pause and resume do nothing, every other
 * call goes to the wrapped animator.
 */
public class RevealAnimator extends Animator {
    public final Animator animator;
    /**
     * Holds the caller's listeners, not their wrappers, for getListeners; removeAllListeners
     * clears it together with the inner animator's listeners.
     */
    public final ArrayList<AnimatorListener> wrappedListeners = new ArrayList<>();

    public RevealAnimator(Animator animator) {
        this.animator = animator;
    }

    @Override
    public void addListener(final AnimatorListener listener) {
        // Each callback passes RevealAnimator.this, so a listener that compares the animation
        // argument with this object sees a match.
        AnimatorListener wrapper = new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(RevealAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(RevealAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(RevealAnimator.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(RevealAnimator.this);
            }
        };
        wrappedListeners.add(listener);
        animator.addListener(wrapper);
    }

    @Override
    public ArrayList<AnimatorListener> getListeners() {
        return wrappedListeners;
    }

    @Override
    public void removeAllListeners() {
        wrappedListeners.clear();
        animator.removeAllListeners();
    }

    /**
     * Does nothing, so the wrapped animator keeps running when a pause is asked for.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void end() {
        animator.end();
    }

    @Override
    public long getStartDelay() {
        return animator.getStartDelay();
    }

    @Override
    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    @Override
    public Animator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return animator.getInterpolator();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public boolean isStarted() {
        return animator.isStarted();
    }

    @Override
    public void setupStartValues() {
        animator.setupStartValues();
    }

    @Override
    public void setupEndValues() {
        animator.setupEndValues();
    }

    @Override
    public void setTarget(Object target) {
        animator.setTarget(target);
    }
}
