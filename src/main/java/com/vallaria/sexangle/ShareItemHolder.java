/*
 * Caches one grid cell's logo and name views so recycled cells skip findViewById.
 */
package com.vallaria.sexangle;

import android.widget.ImageView;
import android.widget.TextView;

class ShareItemHolder {
	ImageView logo;
	TextView name;
	final SharePlatformAdapter adapter;
	
	ShareItemHolder(SharePlatformAdapter adapter){
		this.adapter=adapter;
	}
}
