/*
 * Confirmation dialog whose confirm button finishes the owning activity; its title and button
 * labels are set once the base layout exists.
 */
package com.vallaria.sexangle;

import android.app.Activity;
import android.os.Bundle;

public class ExitDialog extends ConfirmDialog {

	public ExitDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onConfirm() {
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.exit_title);
		setCancelText(R.string.exit_cancel);
		setConfirmText(R.string.exit_confirm);
	}
}
