/*
 * Static helpers for android.transition. One does a depth-first search of nested transition sets
 * for a transition of a given type aimed at one view id; the other is a listener whose methods do
 * nothing.
 */
package unnamed;

import android.transition.Transition;
import android.transition.TransitionSet;

/**
 * Helpers for framework transitions.
 */
public class TransitionUtils {

    /**
     * The first transition of the given type in the set (searched in depth) that targets the view
     * id, or null.
     */
    public static Transition findTransition(TransitionSet set, Class<? extends Transition> type, int targetId) {
        // Children are visited in order, and a nested set is searched completely before its next
        // sibling. So a Fade inside the first child set is returned before a Fade that is the
        // second child.
        for (int i = 0; i < set.getTransitionCount(); i++) {
            Transition transition = set.getTransitionAt(i);
            if (transition instanceof TransitionSet) {
                Transition found = findTransition((TransitionSet) transition, type, targetId);
                if (found != null) return found;
            } else if (type.isInstance(transition) && transition.getTargetIds().contains(targetId)) {
                return transition;
            }
        }
        return null;
    }

    /**
     * A transition listener with empty methods, to override only those needed.
     */
    public static class TransitionListenerAdapter implements Transition.TransitionListener {
        @Override
        public void onTransitionStart(Transition transition) {
        }

        @Override
        public void onTransitionEnd(Transition transition) {
        }

        @Override
        public void onTransitionCancel(Transition transition) {
        }

        @Override
        public void onTransitionPause(Transition transition) {
        }

        @Override
        public void onTransitionResume(Transition transition) {
        }
    }
}
