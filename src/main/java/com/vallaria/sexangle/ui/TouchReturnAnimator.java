package com.vallaria.sexangle.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class TouchReturnAnimator extends AnimatorListenerAdapter
{
    AnimatorSet animatorSet;
    final TouchView touchView;
    ShapeView shapeView;

    TouchReturnAnimator(TouchView touch, ShapeView shape)
    {
        super();
        touchView = touch;
        shapeView = shape;
    }

    /**
     * Shrinks and moves the touch view back over the shape in 300 ms. The offsets centre it on the
     * shape, which suits scaling about the centre. For example, a 100 px shape and a 300 px touch
     * view give a scale of 1/3 and an x of shapeX − 100 − touchX.
     */
    void animateToShape()
    {
        int ai[] = new int[2];
        int ai1[] = new int[2];
        shapeView.getOriginOnScreen(ai);
        touchView.getOriginOnScreen(ai1);
        float f = ai[0] - (touchView.getWidth() - shapeView.getWidth()) / 2 - ai1[0];
        float f1 = ai[1] - (touchView.getHeight() - shapeView.getHeight()) / 2 - ai1[1];
        float f2 = 1.0F * (float)shapeView.getWidth() / (float)touchView.getWidth();
        float f3 = 1.0F * (float)shapeView.getHeight() / (float)touchView.getHeight();
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(touchView, "translationX", new float[] {
            touchView.getTranslationX(), f
        });
        ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(touchView, "translationY", new float[] {
            touchView.getTranslationY(), f1
        });
        float af[] = new float[2];
        af[0] = touchView.getScaleX();
        af[1] = f2;
        ObjectAnimator objectanimator2 = ObjectAnimator.ofFloat(touchView, "scaleX", af);
        float af1[] = new float[2];
        af1[0] = touchView.getScaleY();
        af1[1] = f3;
        ObjectAnimator objectanimator3 = ObjectAnimator.ofFloat(touchView, "scaleY", af1);
        // The listener is attached to one child only, so end handling runs once.
        objectanimator.addListener(this);
        animatorSet = new AnimatorSet();
        animatorSet.play(objectanimator).with(objectanimator1).with(objectanimator2).with(objectanimator3);
        animatorSet.setDuration(300L).start();
    }

    void cancelAnimation()
    {
        if (animatorSet != null)
            animatorSet.cancel();
    }

    /**
     * Also runs on cancel. It hides the touch view, clears its transforms, shows the shape and
     * drops the reference.
     */
    public void onAnimationEnd(Animator animator)
    {
        touchView.setVisibility(View.INVISIBLE);
        touchView.setScaleX(1.0F);
        touchView.setScaleY(1.0F);
        touchView.setTranslationX(0.0F);
        touchView.setTranslationY(0.0F);
        shapeView.setVisibility(View.VISIBLE);
        touchView.returnAnimator = null;
    }
}
