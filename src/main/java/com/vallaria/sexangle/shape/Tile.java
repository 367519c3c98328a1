/*
 * Mutable record of one tile, starting grey, fully opaque (alpha 255) and DEFAULT; visible only in
 * VISIBLE state.
 */
package com.vallaria.sexangle.shape;

import android.graphics.Point;

public class Tile {
    public Point position = new Point();
    public boolean outside = false;
    public TileState state = TileState.DEFAULT;
    public TileColor color = TileColor.GREY;
    public TileAnimator animator;
    public int alpha = 255;
    public boolean isVisible() {
        return state == TileState.VISIBLE;
    }
}
