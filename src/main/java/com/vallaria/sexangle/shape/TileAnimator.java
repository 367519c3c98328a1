/*
 * Animation listener base whose subclasses draw one tile into given bounds and can be reset.
 */
package com.vallaria.sexangle.shape;

import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class TileAnimator extends AnimatorListenerAdapter {
    public abstract void draw(Canvas canvas, Tile tile, Rect boundsToDraw);

    public abstract void reset();
}
