/*
 * Base for two-button confirmation dialogs. The constructor records the screen width, and onCreate
 * inflates the shared layout at five sixths of that width and routes both buttons to onClick.
 * Subclasses supply onConfirm and fill in the texts. The text setters look up views in the
 * inflated layout, so they work only after onCreate has run.
 */
package com.vallaria.sexangle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {
	private int screenWidth;
	protected Activity activity;

	public ConfirmDialog(Activity activity) {
		super(activity, R.style.GameDialogTheme);
		this.activity = activity;

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);
		// Read once here and not read again, so onCreate sizes the dialog from this stored value.
		screenWidth = screenSize.x;
	}

	public abstract void onConfirm();

	public void setCancelText(int cancelTextId) {
		TextView cancel = (TextView) this.findViewById(R.id.button_cancel);
		cancel.setText(cancelTextId);
	}

	public void setConfirmText(int confirmTextId) {
		TextView confirm = (TextView) findViewById(R.id.button_confirm);
		confirm.setText(confirmTextId);
	}

	@Override
	public void setTitle(int titleId) {
		TextView title = (TextView) findViewById(R.id.confirm_title);
		title.setText(titleId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			this.dismiss();
			break;
		case R.id.button_confirm:
			// Confirm runs the subclass action before dismissing, so onConfirm can still use the
			// dialog and its activity.
			onConfirm();
			this.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);

		setContentView(R.layout.confirm_info_dialog);
		View root = findViewById(R.id.root);
		// Example: on a 1080-pixel-wide screen the root is 1080*5/6 = 900 pixels wide.
		root.setLayoutParams(new FrameLayout.LayoutParams(screenWidth * 5 / 6, FrameLayout.LayoutParams.WRAP_CONTENT));
		findViewById(R.id.button_cancel).setOnClickListener(this);
		findViewById(R.id.button_confirm).setOnClickListener(this);
	}
}
