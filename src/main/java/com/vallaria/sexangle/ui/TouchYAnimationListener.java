/*
 * Moves the touch view vertically by each frame's change in the animated value, adding it to the
 * current translationY so other changes to that translation are kept.
 */
package com.vallaria.sexangle.ui;

import android.animation.ValueAnimator;

class TouchYAnimationListener
    implements ValueAnimator.AnimatorUpdateListener
{
    private float lastValue;
    final TouchView touchView;
    
    TouchYAnimationListener(TouchView view)
    {
        super();
        touchView = view;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float value = ((Float)valueanimator.getAnimatedValue()).floatValue();
        // lastValue starts at 0, so the first frame adds the whole first animated value.
        float delta = value - lastValue;
        lastValue = value;
        touchView.setTranslationY(delta + touchView.getTranslationY());
    }
}
