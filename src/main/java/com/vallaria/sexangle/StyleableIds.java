/*
 * Attribute constants for AdvertisingView and SexangleView; each index constant gives a position
 * in its matching array, for TypedArray lookups.
 */
package com.vallaria.sexangle;

public final class StyleableIds {
	public static final int[] AdvertisingView = new int[] { 0x7f010002, 0x7f010003 };
	public static final int AdvertisingView_type = 0;
	public static final int AdvertisingView_closeable = 1;
	public static final int[] SexangleView = new int[] { 0x7f010000, 0x7f010001 };
	public static final int SexangleView_size = 0;
	public static final int SexangleView_show_background = 1;
};
