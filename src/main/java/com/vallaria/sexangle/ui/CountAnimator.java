/*
 * Animates a number in a TextView from a start value to an end value while the text briefly grows
 * and shrinks back. Each frame writes the current integer into the view. CountAnimatorListener
 * writes the end value once the animation set finishes.
 */
package com.vallaria.sexangle.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.TextView;

public class CountAnimator implements ValueAnimator.AnimatorUpdateListener
{
    /**
     * A new animator set is built on every start call and replaces the previous one here.
     */
    AnimatorSet animatorSet;
    int endValue;
    TextView textView;
    int startValue;

    public CountAnimator(TextView view, int startValue, int endValue)
    {
        textView = view;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        // The value is boxed as an Integer because the animator was built with ofInt.
        int value = ((Integer)valueanimator.getAnimatedValue()).intValue();
        textView.setText(String.valueOf(value));
    }

    /**
     * Counts the text from startValue to endValue over 500 ms, after delay ms. Meanwhile
     * the text swells to 1.9 times its scale and back.
     */
    public void start(int delay)
    {
        ValueAnimator countAnimator = ValueAnimator.ofInt(startValue, endValue);
        countAnimator.addUpdateListener(this);
        countAnimator.addListener(new CountAnimatorListener(this));
        // The scale is read at start, so the pulse returns to whatever scale the view had then.
        float scaleX = textView.getScaleX();
        float scaleY = textView.getScaleY();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(textView, "scaleX", scaleX, 1.9F * scaleX, scaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(textView, "scaleY", scaleY, scaleY * 1.9F, scaleY);
        animatorSet = new AnimatorSet();
        // A duration set on the AnimatorSet applies to all three child animators.
        animatorSet.setDuration(500L);
        animatorSet.play(countAnimator).with(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }
}
