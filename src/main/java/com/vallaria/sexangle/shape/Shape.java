/*
 * Pairs one color with a non-empty cell array; the constructor rejects null or empty input and
 * stores the array itself, uncopied.
 */
package com.vallaria.sexangle.shape;

public class Shape {
    public final TileColor color;
    public final Cell[] positions;

    public Shape(Cell[] positions, TileColor color) {
        if (positions == null || positions.length == 0 || color == null) {
            throw new IllegalArgumentException("positions:" + positions + " color:" + color);
        }
        this.positions = positions;
        this.color = color;
    }
}
