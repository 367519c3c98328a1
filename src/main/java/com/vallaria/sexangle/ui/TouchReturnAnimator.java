/*
 * Animates the touch view back over the shape view over 300 ms, moving it onto the shape's screen
 * position and shrinking it to the shape's size. When the move ends, whether it finished or was
 * cancelled, the touch view is hidden and its transforms are reset, the shape view is shown, and
 * the touch view's reference to this animator is dropped.
 */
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

    void animateToShape()
    {
        int shapePos[] = new int[2];
        int touchPos[] = new int[2];
        shapeView.getOriginOnScreen(shapePos);
        touchView.getOriginOnScreen(touchPos);
        // The target offsets the touch view by half the size difference, so the centres meet once
        // scaling about the centre pivot shrinks it. For example, with shape width 100 and touch
        // width 300, the touch view sits 100 left of the shape, and scaling it by 1/3 makes it
        // span exactly the shape.
        float tx = shapePos[0] - (touchView.getWidth() - shapeView.getWidth()) / 2 - touchPos[0];
        float ty = shapePos[1] - (touchView.getHeight() - shapeView.getHeight()) / 2 - touchPos[1];
        // Multiplying by 1.0F makes this a float division, so a smaller shape gives a fraction
        // rather than 0.
        float sx = 1.0F * shapeView.getWidth() / touchView.getWidth();
        float sy = 1.0F * shapeView.getHeight() / touchView.getHeight();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(touchView, "translationX", touchView.getTranslationX(), tx);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(touchView, "translationY", touchView.getTranslationY(), ty);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(touchView, "scaleX", touchView.getScaleX(), sx);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(touchView, "scaleY", touchView.getScaleY(), sy);
        // Only moveX gets the listener, so onAnimationEnd runs once per return instead of once per
        // child animator.
        moveX.addListener(this);
        animatorSet = new AnimatorSet();
        animatorSet.play(moveX).with(moveY).with(scaleX).with(scaleY);
        animatorSet.setDuration(300L).start();
    }

    void cancelAnimation()
    {
        // Cancelling still leads to onAnimationEnd on moveX, so the cleanup runs.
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
