/*
 * Confirmation dialog for an upgrade. Confirming asks TrackerManager's upgrade info to install
 * using this activity, and cancelling just closes the dialog. Both texts are set once the base
 * layout exists.
 */
package com.vallaria.sexangle;

import android.app.Activity;
import android.os.Bundle;

import com.vallaria.config.TrackerManager;

public class UpgradeDialog extends ConfirmDialog {
	public UpgradeDialog(Activity activity){
		super(activity);
	}

	@Override
	public void onConfirm(){
		TrackerManager.getInstance().getUpgradeInfo().install(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTitle(R.string.upgrade_title);
		setCancelText(R.string.upgrade_cancel);
		setConfirmText(R.string.upgrade_confirm);
	}
}
