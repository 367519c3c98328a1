/*
 * Plays a two-phase fade on one tile: white fades in over the tile's own color, then grey fades in
 * over the white. reset starts both value animators at once, and the grey fade's start delay makes
 * it begin just as the white fade ends. Each frame stores the new alpha and invalidates the board,
 * whose onDraw calls draw here with the tile's bounds. firstPhase, flipped when the white fade
 * ends, chooses which pair of layers to paint. When the grey fade ends, the tile becomes a DEFAULT
 * grey tile and drops this animator.
 */
package com.vallaria.sexangle.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.vallaria.sexangle.shape.Tile;
import com.vallaria.sexangle.shape.TileAnimator;
import com.vallaria.sexangle.shape.TileColor;
import com.vallaria.sexangle.shape.TileState;

class ColorSwapEffect extends TileAnimator
    implements ValueAnimator.AnimatorUpdateListener
{
    /**
     * Supplies the drawables that draw paints and is invalidated on every animation frame.
     */
    final BoardView board;
    private Tile cell;
    /**
     * True until the white fade ends; draw reads it to pick which pair of layers to paint.
     */
    private boolean firstPhase;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    private TileColor greyColor;
    private TileColor whiteColor;
    /**
     * Current alpha, from 0 to 255, of the white layer; the grey fade fills greyAlpha the same
     * way.
     */
    private int whiteAlpha;
    private int greyAlpha;
    
    ColorSwapEffect(BoardView boardView, Tile tile)
    {
        super();
        firstPhase = true;
        board = boardView;
        cell = tile;
        fadeInAnimator = ValueAnimator.ofInt(new int[] {
            0, 255
        });
        fadeInAnimator.addUpdateListener(this);
        fadeInAnimator.addListener(this);
        fadeInAnimator.setDuration(300L);
        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
        whiteColor = TileColor.WHITE;
        fadeOutAnimator = ValueAnimator.ofInt(new int[] {
            0, 255
        });
        fadeOutAnimator.addUpdateListener(this);
        fadeOutAnimator.addListener(this);
        fadeOutAnimator.setDuration(fadeInAnimator.getDuration());
        // Because the delay equals the white fade's 300 ms, both animators can be started together
        // and still play one after the other.
        fadeOutAnimator.setStartDelay(fadeInAnimator.getDuration());
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        greyColor = TileColor.GREY;
    }

    @Override
    public void draw(Canvas canvas, Tile tile, Rect rect)
    {
        if (firstPhase)
        {
            // The shared drawables have their alpha and bounds overwritten here, so each must be
            // set again before it is drawn.
            Drawable d = board.drawables.get(tile.color);
            d.setAlpha(0xff);
            d.setBounds(rect);
            d.draw(canvas);
            d = board.drawables.get(whiteColor);
            d.setAlpha(whiteAlpha);
            d.setBounds(rect);
            d.draw(canvas);
        } else
        {
            Drawable d = board.drawables.get(whiteColor);
            d.setAlpha(0xff);
            d.setBounds(rect);
            d.draw(canvas);
            d = board.drawables.get(greyColor);
            d.setAlpha(greyAlpha);
            d.setBounds(rect);
            d.draw(canvas);
        }
    }

    /**
     * Any end other than the white fade's is the grey fade's. That end leaves the tile as a
     * DEFAULT grey tile and clears its animator, so the board draws it normally again.
     */
    public void onAnimationEnd(Animator animator)
    {
        if (animator == fadeInAnimator)
        {
            firstPhase = false;
        } else
        {
            cell.state = TileState.DEFAULT;
            cell.color = TileColor.GREY;
            cell.animator = null;
        }
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        if (valueanimator == fadeInAnimator)
            whiteAlpha = ((Integer) valueanimator.getAnimatedValue()).intValue();
        else
            greyAlpha = ((Integer) valueanimator.getAnimatedValue()).intValue();
        // Redraws the board on every frame so the new alpha shows.
        board.invalidate();
    }

    @Override
    public void reset()
    {
        fadeInAnimator.start();
        fadeOutAnimator.start();
    }
}
