/*
 * Names one of three slots, in first-to-third order.
 */
package com.vallaria.sexangle.shape;

//暂存的图形，一共有3个
public enum ShapeViewFlag {
    FIRST_SHAPE_VIEW, SECOND_SHAPE_VIEW, THIRD_SHAPE_VIEW
}
