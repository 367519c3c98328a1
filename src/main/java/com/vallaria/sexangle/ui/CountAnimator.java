package com.vallaria.sexangle.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.TextView;

public class CountAnimator implements ValueAnimator.AnimatorUpdateListener
{
    AnimatorSet animatorSet;
    int endValue;
    TextView textView;
    int startValue;

    public CountAnimator(TextView view, int i, int j)
    {
        textView = view;
        startValue = i;
        endValue = j;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        int i = ((Integer)valueanimator.getAnimatedValue()).intValue();
        textView.setText((new StringBuilder(String.valueOf(i))).toString());
    }

    /**
     * Counts the text from startValue to endValue over 500 ms, after a delay of i ms. Meanwhile
     * the text swells to 1.9 times its scale and back.
     */
    public void start(int i)
    {
        ValueAnimator valueanimator = ValueAnimator.ofInt(new int[] {
            startValue, endValue
        });
        valueanimator.addUpdateListener(this);
        valueanimator.addListener(new CountAnimatorListener(this));
        // The base scale is read at call time, so the pulse returns to whatever scale the view has
        // now.
        float f = textView.getScaleX();
        float f1 = textView.getScaleY();
        float af0[] = new float[3];
        af0[0] = f;
        af0[1] = 1.9F * f;
        af0[2] = f;
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(textView, "scaleX", af0);
        float af1[] = new float[3];
        af1[0] = f1;
        af1[1] = f1 * 1.9F;
        af1[2] = f1;
        ObjectAnimator objectanimator3 = ObjectAnimator.ofFloat(textView, "scaleY", af1);
        animatorSet = new AnimatorSet();
        // The set's duration overrides each child's, so all three run 500 ms.
        animatorSet.setDuration(500L);
        animatorSet.play(valueanimator).with(objectanimator).with(objectanimator3);
        animatorSet.setStartDelay(i);
        animatorSet.start();
    }
}
