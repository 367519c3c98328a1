/*
 * Callback with separate hooks for touch down, touch up and touch move events.
 */
package com.vallaria.sexangle.ui;

public interface TouchCallback {
    
    void onTouchDown();
    void onTouchUp();
    void onTouchMove();
}
