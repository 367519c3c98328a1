/*
 * Floating copy of a piece that follows the finger during a drag. ShapeView positions it and feeds
 * it moves, and each lift, move and drop is passed on to the board through TouchCallback. On a
 * drop the board decides, through setAddState, whether the piece was added; an added piece resets
 * the view and notifies the source tray view, and any other drop animates the piece back.
 */
package com.vallaria.sexangle.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallaria.sexangle.shape.Shape;

/**
 * 拖到面板中的视图
 */
public class TouchView extends ShapeView
{
    /**
     * Set by the board in onTouchUp and read straight afterwards in dropOn.
     */
    public  boolean addState = false;
    private TouchCallback callback;
    TouchReturnAnimator returnAnimator;

    public TouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // 拖起部件的动画
    public void liftAt(float x, float y)
    {
        // The board is notified first so the pick-up sound starts with the animation.
        if (callback != null)
            callback.onTouchDown();

        final float scale = 1.45f;
        final int duration = 300;
        final float sx = getScaleX(), sy = getScaleY();
        // The piece grows to 1.45 times its current scale over 300 ms.
        final float liftSx = sx * scale, liftSy = sy * scale;
        float liftTx = x - liftSx * getWidth() / 2;
        float liftTy = y - liftSy * getHeight();

        ObjectAnimator scale_x = ObjectAnimator.ofFloat(this, "ScaleX", sx, liftSx);
        ObjectAnimator scale_y = ObjectAnimator.ofFloat(this, "ScaleY", sy, liftSy);
        // The move animators run from 0 to offsets that put the enlarged piece above and centred
        // on the touch point, and pass each value to TouchXAnimationListener and
        // TouchYAnimationListener.
        ObjectAnimator move_y = ObjectAnimator.ofFloat(this, "", 0, liftTy + sy * 0.5f * cellHeight);
        ObjectAnimator move_x = ObjectAnimator.ofFloat(this, "", 0, liftTx + liftSx * cellWidth);
        move_x.addUpdateListener(new TouchXAnimationListener(this));
        move_y.addUpdateListener(new TouchYAnimationListener(this));

        AnimatorSet animator = new AnimatorSet();
        animator.play(scale_x).with(scale_y).with(move_y).with(move_x);
        animator.setDuration(duration).start();
    }

    public void dropOn(ShapeView view)
    {
        if (callback != null)
            callback.onTouchUp();

        // After a successful add, scale and translation go back to identity so the view is ready
        // for the next drag.
        if (addState)
        {
            this.setVisibility(View.INVISIBLE);
            this.setScaleX(1);
            this.setScaleY(1);
            this.setTranslationX(0);
            this.setTranslationY(0);
            view.notifyAddListener();
        }
        else
        {
            // The return animator is kept so cancelReturn can stop it if a new drag starts before
            // it finishes.
            returnAnimator = new TouchReturnAnimator(this, view);
            returnAnimator.animateToShape();
        }
    }

    public void notifyMove()
    {
        if (callback != null)
            callback.onTouchMove();
    }

    public void cancelReturn()
    {
        if (returnAnimator != null)
            returnAnimator.cancelAnimation();
    }

    @Override
    public Shape getShape()
    {
        return shape;
    }

    public void setAddState(boolean add)
    {
        this.addState = add;
    }
    
    public void setTouchCallback(TouchCallback cb)
    {
        callback = cb;
    }
}
