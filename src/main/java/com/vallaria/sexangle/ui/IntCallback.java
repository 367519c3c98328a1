/*
 * Callback interface that delivers a single int result through onResult.
 */
package com.vallaria.sexangle.ui;

public interface IntCallback
{
    public abstract void onResult(int i);
}
