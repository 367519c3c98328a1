/*
 * Opens the upgrade confirmation dialog when the notice button is tapped; that button is shown
 * only when an upgrade exists.
 */
package com.vallaria.sexangle;

import android.view.View;

class NoticeButtonListener implements View.OnClickListener {
	final MainActivity activity;

	NoticeButtonListener(MainActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View view){
		activity.showUpgradeDialog();
	}
}
