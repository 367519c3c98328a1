/*
 * Callback that receives the ShapeView that was clicked.
 */
package com.vallaria.sexangle.ui;

public interface ShapeListener
{
    public abstract void onShapeClicked(ShapeView shapeView);
}
