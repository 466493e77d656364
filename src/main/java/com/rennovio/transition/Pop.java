/*
 * Animates views that enter or leave a transition by fading and scaling them together around their
 * pivot. Appearing views grow from nothing and disappearing views shrink away, each through one
 * ObjectAnimator that drives alpha, scaleX and scaleY at once.
 */
package com.rennovio.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Pop extends Visibility
{
    public Pop(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, final View view,
            TransitionValues startValues, TransitionValues endValues)
    {
        // The holders below give only an end value, so the animator starts from the current
        // values; zeroing them first makes the view grow from 0 to 1.
        view.setAlpha(0);
        view.setScaleX(0);
        view.setScaleY(0);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);

        return ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, final View view,
            TransitionValues startValues, TransitionValues endValues)
    {
        // Starts from whatever alpha and scale the view has now and goes down to 0.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);

        return ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
    }
}
