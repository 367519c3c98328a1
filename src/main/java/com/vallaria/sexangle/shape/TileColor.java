/*
 * Tile colors: the first seven each mark a shape group; GREY is the default.
 */
package com.vallaria.sexangle.shape;

public enum TileColor {
    PINK, GREEN, ORANGE, YELLOW, RED, BLUE, PURPLE, GREY, WHITE
}
