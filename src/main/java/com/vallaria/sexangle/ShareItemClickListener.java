/*
 * Shares to the tapped grid item's platform by reading its platformtag entry, then closes the
 * dialog; items must be the maps built by ShareDialog.bindGrid.
 */
package com.vallaria.sexangle;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final ShareDialog dialog;

	ShareItemClickListener(ShareDialog dialog) {
		this.dialog=dialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		HashMap<String, Object> item=(HashMap<String, Object>)adapterView.getItemAtPosition(position);
		String tag=(String)item.get("platformtag");
		dialog.share(tag);
		dialog.dismiss();
	}
}
