/*
 * Builds a circular clip animation for views that enter or leave a transition, and can be declared
 * in XML or created in code. Both callbacks first fix the circle's center through
 * resolveRevealCenter. They then size the circle with computeMaxRadius and wrap the platform
 * reveal animator in RevealAnimator. The center comes from an explicitly set point, then an anchor
 * view, then the view's pivot, and once set it stays in revealCenter for later runs of this
 * instance.
 */
package com.rennovio.transition;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import com.rennovio.R;

import unnamed.RevealAnimator;

public class CircularReveal extends Visibility{

    /**
     * Center in the transition view's own coordinates; while non-null, resolveRevealCenter leaves
     * it untouched.
     */
    public Point revealCenter;
    /**
     * An anchor view set directly wins over anchorViewId, which is looked up under the scene root.
     */
    public View anchorView;
    public int anchorViewId = View.NO_ID;
    /**
     * An appearing view grows from startRadius, and a disappearing view shrinks to endRadius; both
     * default to 0 from XML.
     */
    public float startRadius;
    public float endRadius;

    public CircularReveal() {

    }

    public CircularReveal(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularReveal);
        startRadius = a.getDimension(R.styleable.CircularReveal_startRadius, 0);
        endRadius = a.getDimension(R.styleable.CircularReveal_endRadius, 0);
        anchorViewId = a.getResourceId(R.styleable.CircularReveal_anchor, View.NO_ID);
        // The TypedArray must be recycled once its values have been copied out.
        a.recycle();
    }

    public void setRevealCenter(Point revealCenter) {
        this.revealCenter = revealCenter;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        // A view with zero width or height has nothing to clip, so returning null gives it no
        // animation.
        if (view == null || view.getHeight() == 0 || view.getWidth() == 0) {
            return null;
        }
        resolveRevealCenter(sceneRoot, view);
        return new RevealAnimator(ViewAnimationUtils.createCircularReveal(view, revealCenter.x, revealCenter.y,
                startRadius, computeMaxRadius(view)));
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        if (view == null || view.getHeight() == 0 || view.getWidth() == 0) {
            return null;
        }
        resolveRevealCenter(sceneRoot, view);
        return new RevealAnimator(ViewAnimationUtils.createCircularReveal(view, revealCenter.x, revealCenter.y,
                computeMaxRadius(view), endRadius));
    }

    public final float computeMaxRadius(View view) {
        // Distance from the center to the farthest corner, so the full circle covers the whole
        // view: a 200x100 view with center (50, 20) gives hypot(150, 80) = 170.
        return (float) Math.hypot(Math.max(revealCenter.x, view.getWidth() - revealCenter.x),
                Math.max(revealCenter.y, view.getHeight() - revealCenter.y));
    }

    public final void resolveRevealCenter(ViewGroup sceneRoot, View transitionView) {
        if (revealCenter != null) {
            return;
        }

        if (anchorView != null || anchorViewId != View.NO_ID) {
            // Resolve anchor view
            View anchor = anchorView != null ? anchorView : sceneRoot.findViewById(anchorViewId);
            if (anchor != null) {
                int[] loc = new int[2];

                anchor.getLocationInWindow(loc);
                int anchorCenterX = loc[0] + anchor.getWidth() / 2;
                int anchorCenterY = loc[1] + anchor.getHeight() / 2;

                transitionView.getLocationInWindow(loc);
                // Subtracting the transition view's window position turns the anchor's window
                // center into view-local coordinates: anchor center (120, 320) over a view at (0,
                // 200) gives (120, 120).
                revealCenter = new Point(anchorCenterX - loc[0], anchorCenterY - loc[1]);
            }
        }

        // Reached when no anchor is set or the id is not found under the scene root.
        if (revealCenter == null) {
            // Fallback
            revealCenter = new Point(Math.round(transitionView.getPivotX()), Math.round(transitionView.getPivotY()));
        }
    }
}
