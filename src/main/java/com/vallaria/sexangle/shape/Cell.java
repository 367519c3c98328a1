package com.vallaria.sexangle.shape;

/**
 * A grid position: row and column of a board or shape cell.
 */
public class Cell {
    public final int row;
    public final int col;

    public Cell(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
