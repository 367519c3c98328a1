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

    /**
     * Only the change since the last frame is added, so translation set elsewhere is kept.
     * lastValue starts at 0 and is never reset.
     */
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
        float f1 = f - lastValue;
        lastValue = f;
        touchView.setTranslationY(f1 + touchView.getTranslationY());
    }
}
