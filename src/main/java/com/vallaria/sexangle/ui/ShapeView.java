/*
 * Shows one piece in the bottom tray and starts the drag. On touch down it hands its shape to the
 * shared TouchView, lays that view exactly over itself at the same size, hides itself and asks
 * TouchView to lift the piece. Move events shift TouchView by the finger's delta and notify the
 * board, and up or cancel hands the drop to TouchView, which may call notifyAddListener on this
 * view.
 */
package com.vallaria.sexangle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallaria.sexangle.shape.Cell;
import com.vallaria.sexangle.shape.Shape;
import com.vallaria.sexangle.shape.ShapeViewFlag;
import com.vallaria.sexangle.shape.TileState;

/**
 * 底部拖动区组件
 */
public class ShapeView extends BaseBoardView
{
    protected Shape shape;
    private TouchView touchView;
    private float lastX, lastY;
    private ShapeListener addListener;
    public ShapeViewFlag shapeViewFlag;

    public ShapeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void notifyAddListener()
    {
        // addListener must be set through setAddListener before a piece can be dropped
        // successfully.
        addListener.onShapeClicked(this);
    }

    public Shape getShape()
    {
        return shape;
    }

    /**
     * 处理拖动：按下时提起部件，移动时跟随手指，抬起时放下
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Without a TouchView there is nothing to drag, so normal View handling applies.
        if (touchView == null)
            return super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();
        //TouchView和ShapeView大小不一样，按下时需要换算位置和缩放
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
        {
            // Stops any return animation still running from an earlier failed drop before the drag
            // view is reused.
            touchView.cancelReturn();
            touchView.setShape(getShape());
            int[] pos = new int[2];
            int[] tpos = new int[2];
            touchView.getOriginOnScreen(tpos);
            getOriginOnScreen(pos);
            // Translation aligns TouchView's centre with this view's, and the scale shrinks it to
            // this view's size. For example, with this view at screen x 100 and 200 wide and
            // TouchView at x 0 and 400 wide: tx = 100 - 100 - 0 = 0 and sx = 0.5, so the scaled
            // view spans 100 to 300, matching this view.
            float tx = pos[0] - (touchView.getWidth() - this.getWidth()) / 2 - tpos[0];
            float ty = pos[1] - (touchView.getHeight() - this.getHeight()) / 2 - tpos[1];
            float sx = this.getWidth() * 1.0f / touchView.getWidth();
            float sy = this.getHeight() * 1.0f / touchView.getHeight();

            touchView.setTranslationX(tx);
            touchView.setTranslationY(ty);
            touchView.setScaleX(sx);
            touchView.setScaleY(sy);
            // The tray copy hides while the drag copy is shown, so the piece appears to be picked
            // up.
            setVisibility(View.INVISIBLE);
            touchView.setVisibility(View.VISIBLE);

            // x and y are relative to this view; later moves are measured from lastX and lastY.
            touchView.liftAt(x, y);
            lastX = x;
            lastY = y;
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            // This view keeps receiving the gesture while invisible, so finger deltas in its
            // coordinates move TouchView by the same amount.
            float sx = x - lastX;
            float sy = y - lastY;
            touchView.setTranslationX(sx + touchView.getTranslationX());
            touchView.setTranslationY(sy + touchView.getTranslationY());
            lastX = x;
            lastY = y;
            touchView.notifyMove();
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Cancel is treated like a release, so the piece is either placed or sent back.
            touchView.dropOn(this);
            break;
        }

        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }

    public void setAddListener(ShapeListener listener)
    {
        addListener = listener;
    }

    public void setShape(Shape shape)
    {
        this.shape = shape;
        // clear
        for (int row = 0; row < cells.length; ++row)
            for (int col = 0; col < cells[row].length; ++col)
                cells[row][col].state = TileState.DEFAULT;

        // Only state is reset for old cells; shape cells become VISIBLE with the shape's colour.
        // Each position must lie inside this view's cell grid.
        for (Cell cell : shape.positions)
        {
            cells[cell.row][cell.col].state = TileState.VISIBLE;
            cells[cell.row][cell.col].color = shape.color;
        }

        invalidate();
    }

    public void setShapeViewFlag(ShapeViewFlag flag)
    {
        this.shapeViewFlag = flag;
    }

    public void setTouchView(TouchView view)
    {
        touchView = view;
    }
}
