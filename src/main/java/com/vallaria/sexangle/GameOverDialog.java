/*
 * Game-over screen pinned to the top at full screen width. It shows the player's score counting up
 * from zero, the best score, and play-again and share buttons. Callers must call setScores and
 * setListener before show, because onCreate reads the scores when it builds the views. Show and
 * dismiss listeners start and tear down the ad banner, and dismissing also closes any open share
 * dialog.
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

import com.vallaria.sexangle.ui.AdvertisingView;
import com.vallaria.sexangle.ui.CountAnimator;

public class GameOverDialog extends Dialog {
	Activity activity;
	AdvertisingView adBanner;
	private int dialogWidth;
	int playerScore;
	private int highestScore;
	private CountAnimator scoreAnimator;
	private TextView playerScoreView;
	GameOverListener listener;
	ShareDialog shareDialog;

	GameOverDialog(Activity activity) {
		super(activity, R.style.GameDialogTheme);
		this.activity=activity;
		Display display=activity.getWindowManager().getDefaultDisplay();
		Point size=new Point();
		display.getSize(size);
		// Full screen width, unlike the five sixths used by the other dialogs.
		dialogWidth=size.x;
	}

	public void setScores(int pScore, int hScore) {
		playerScore=pScore;
		highestScore=hScore;
	}

	public void setListener(GameOverListener listener) {
		this.listener=listener;
	}

	@Override
	public void cancel() {
		if(listener!=null){
			listener.restart();
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.TOP);
		getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
		// Outside touches would otherwise cancel the dialog and restart the game.
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.gameover_dialog);
		adBanner=(AdvertisingView)findViewById(R.id.ad_banner);
		View root=findViewById(R.id.root);
		root.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT));

		playerScoreView=(TextView)findViewById(R.id.dialog_player_score);
		scoreAnimator=new CountAnimator(playerScoreView, 0, playerScore);
		scoreAnimator.start(getContext().getResources().getInteger(R.integer.dialog_animation_time));

		TextView bestScoreView=(TextView)findViewById(R.id.dialog_player_highest_score);
		bestScoreView.setText(""+highestScore);

		findViewById(R.id.play_again).setOnClickListener(new PlayAgainListener(this));
		findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
		setOnShowListener(new GameOverShowListener(this));
		setOnDismissListener(new GameOverDismissListener(this));
	}
}
