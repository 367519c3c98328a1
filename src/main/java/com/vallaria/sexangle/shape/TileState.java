/*
 * Display states of a tile; DEFAULT is a new tile's state.
 */
package com.vallaria.sexangle.shape;

public enum TileState {
    CLEAR, VISIBLE, SHADOW, DEFAULT
}
