/*
 * Runs the game screen. Three ShapeView slots each hold a Shape from ShapeGroup. When a slot
 * reports through onShapeClicked, that slot is refilled, and the game ends once board.canPlace
 * accepts none of the current shapes. The shapes list and the shapeViews array are kept
 * index-aligned. Sound settings drive the looping background MediaPlayer and the button images.
 * Lifecycle callbacks start and stop play timing, music and the ad banner, and the game-over and
 * exit dialogs call back into restart or finish.
 */
package com.vallaria.sexangle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.vallaria.config.TrackerManager;
import com.vallaria.sexangle.shape.Shape;
import com.vallaria.sexangle.shape.ShapeGroup;
import com.vallaria.sexangle.ui.AdvertisingView;
import com.vallaria.sexangle.ui.BoardView;
import com.vallaria.sexangle.ui.ScoreView;
import com.vallaria.sexangle.ui.SettingsChangeListener;
import com.vallaria.sexangle.ui.ShapeListener;
import com.vallaria.sexangle.ui.ShapeView;
import com.vallaria.sexangle.ui.SoundSettings;
import com.vallaria.sexangle.ui.TouchView;

import java.util.ArrayList;

public class MainActivity extends Activity implements GameOverListener, ShapeListener,
		SettingsChangeListener {

	private View musicButton;
	private View audioButton;
	SoundSettings soundController;
	private ScoreView scoreView;
	private BoardView board;
	/**
	 * Three slots are created in onCreate, and onShapeClicked hard-codes indices 0 to 2 to match.
	 */
	private ShapeView[] shapeViews;
	private TouchView touchView;
	/**
	 * Each removal is followed by one add, so shapes.get(i) always belongs to shapeViews[i].
	 */
	private ArrayList<Shape> shapes;
	private GameOverDialog gameOverDialog;
	private ArrayList<Animator> animators;
	private ShapeTouchListener shapeTouchListener;
	private ConfirmDialog exitDialog;
	/**
	 * Becomes null once stopMusic releases it, which is why every music helper checks for null
	 * first.
	 */
	private MediaPlayer backgroundMusic;
	private AdvertisingView adBanner;
	private View scoreBoard;
	private View noticeButton;

	/**
	 * Repaints both buttons from the stored settings; it runs at startup and after each toggle so
	 * the images follow the settings.
	 */
	final void updateSoundButtons(){
		boolean isMusic=soundController.isBackgroundMusic();
		musicButton.setBackgroundResource(isMusic?R.drawable.button_music_on:R.drawable.button_music_off);

		boolean isAudio=soundController.isOperateAudio();
		audioButton.setBackgroundResource(isAudio?R.drawable.button_audio_on:R.drawable.button_audio_off);
	}

	private void showGameOverDialog(){
		gameOverDialog=new GameOverDialog(this);
		gameOverDialog.setScores(scoreView.getPlayerScore(), scoreView.getHighestScore());
		gameOverDialog.setListener(this);
		gameOverDialog.show();
	}

	private void showExitDialog(){
		exitDialog=new ExitDialog(this);
		exitDialog.show();
	}

	final void showUpgradeDialog(){
		UpgradeDialog dialog=new UpgradeDialog(this);
		dialog.show();
	}

	/**
	 * True only when board.canPlace rejects every slot's shape; the first shape that fits ends the
	 * search.
	 */
	private boolean isGameOver(){
		boolean gameIsOver=true;
		for(int i=0;i<shapeViews.length;i++){
			Shape shape=shapeViews[i].getShape();
			if(board.canPlace(shape)){
				gameIsOver=false;
				break;
			}
		}

		return gameIsOver;
	}

	/**
	 * The isPlaying checks make this and pauseMusic do nothing when the player is already in the
	 * wanted state.
	 */
	private void playMusic(){
		if(backgroundMusic!=null&&!backgroundMusic.isPlaying()){
			backgroundMusic.start();
		}
	}

	private void pauseMusic(){
		if(backgroundMusic!=null&&backgroundMusic.isPlaying()){
			backgroundMusic.pause();
		}
	}

	/**
	 * Releases the player for good, after which the other music helpers do nothing; used on
	 * destroy and by MediaErrorListener.
	 */
	final void stopMusic(){
		if(backgroundMusic!=null){
			backgroundMusic.stop();
			backgroundMusic.release();
			backgroundMusic=null;
		}
	}

	private void updateMusicState(){
		if(soundController.isBackgroundMusic()){
			playMusic();
		}else{
			pauseMusic();
		}
	}

	@Override
	public void restart(){
		scoreView.resetScore();
		board.clearBoard();
		shapes.clear();
		for(int i=0;i<shapeViews.length;i++){
			shapes.add(ShapeGroup.getRandomShape());
		}

		// Each new game is recorded as a launch, as in onCreate.
		TrackerManager.getInstance().recordLaunch();
		for(int i=0;i<shapeViews.length;i++){
			shapeViews[i].setShape(shapes.get(i));
		}
	}

	@Override
	public void onShapeClicked(ShapeView shapeView){
		switch(shapeView.shapeViewFlag){
		case FIRST_SHAPE_VIEW:
			shapes.remove(0);
			shapes.add(ShapeGroup.getRandomShape());
			break;
		case SECOND_SHAPE_VIEW:
			shapes.remove(1);
			shapes.add(ShapeGroup.getRandomShape());
			break;
		case THIRD_SHAPE_VIEW:
			shapes.remove(2);
			shapes.add(ShapeGroup.getRandomShape());
			break;
		}
		
		// All three views are reassigned because every index after the removed one has moved.
		for(int i=0;i<shapeViews.length;i++){
			shapeViews[i].setShape(shapes.get(i));
			shapeViews[i].setTouchView(touchView);
			animators.add(ObjectAnimator.ofFloat(shapeViews[i], "translationX", shapeViews[i].getWidth(),0));
		}
		
		AnimatorSet set=new AnimatorSet();
		// Only the used slot and those to its right changed, so only they slide in from one
		// view-width to the right; with the second slot used, views 1 and 2 animate.
		switch(shapeView.shapeViewFlag){
		case FIRST_SHAPE_VIEW:
			shapeViews[0].setVisibility(View.VISIBLE);
			set.play(animators.get(0)).with(animators.get(1)).with(animators.get(2));
			break;
		case SECOND_SHAPE_VIEW:
			shapeViews[1].setVisibility(View.VISIBLE);
			set.play(animators.get(1)).with(animators.get(2));
			break;
		case THIRD_SHAPE_VIEW:
			shapeViews[2].setVisibility(View.VISIBLE);
			set.play(animators.get(2));
			break;
		}
		set.setDuration(300L).start();
		// Checked against the refreshed shapes, so the newly dealt shape counts.
		if(isGameOver()){
			board.playSound(R.raw.game_over);
			showGameOverDialog();
			TrackerManager.getInstance().restartTiming();
		}
	}

	@Override
	public void onSettingsChanged(){
		updateMusicState();
	}

	@Override
	public void onBackPressed(){
		showExitDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// SoundSettings reports changes back through onSettingsChanged, which plays or pauses the
		// music.
		soundController=new SoundSettings(this);
		soundController.setListener(this);
		musicButton=findViewById(R.id.button_music);
		musicButton.setOnClickListener(new MusicButtonListener(this));
		audioButton=findViewById(R.id.button_audio);
		audioButton.setOnClickListener(new AudioButtonListener(this));
		updateSoundButtons();
		noticeButton=findViewById(R.id.button_notice);
		// The notice button appears only when TrackerManager reports an upgrade; tapping it opens
		// UpgradeDialog.
		noticeButton.setVisibility(TrackerManager.getInstance().getUpgradeInfo().hasUpgrade()?View.VISIBLE:View.GONE);
		noticeButton.setOnClickListener(new NoticeButtonListener(this));

		// Created prepared but not started; onResume starts it when the music setting is on.
		backgroundMusic=MediaPlayer.create(this, R.raw.background_music);
		// Music plays at one fifth of full volume on both channels.
		float bgVolume=0.2f;
		backgroundMusic.setVolume(bgVolume, bgVolume);
		backgroundMusic.setOnErrorListener(new MediaErrorListener(this));
		backgroundMusic.setLooping(true);

		scoreBoard=findViewById(R.id.score_board);
		adBanner=(AdvertisingView)findViewById(R.id.ad_banner);
		adBanner.setAnchor(scoreBoard);
		scoreView=(ScoreView)findViewById(R.id.score);
		scoreView.loadScores();

		board=(BoardView)findViewById(R.id.board);
		touchView=(TouchView)findViewById(R.id.touchShape);

		shapeViews=new ShapeView[3];
		shapeViews[0]=(ShapeView)findViewById(R.id.shape1);
		shapeViews[1]=(ShapeView)findViewById(R.id.shape2);
		shapeViews[2]=(ShapeView)findViewById(R.id.shape3);

		shapes=new ArrayList<Shape>();
		animators=new ArrayList<Animator>();
		for(int i=0;i<shapeViews.length;i++){
			shapes.add(ShapeGroup.getRandomShape());
		}
		TrackerManager.getInstance().recordLaunch();

		// One shared touch listener tags each slot with its position before the view handles the
		// touch itself.
		shapeTouchListener=new ShapeTouchListener(this);
		for(int i=0;i<shapeViews.length;i++){
			shapeViews[i].setShape(shapes.get(i));
			shapeViews[i].setTouchView(touchView);
			shapeViews[i].setOnTouchListener(shapeTouchListener);
			shapeViews[i].setAddListener(this);
		}

		// The board and the shape views share one TouchView, and the board reports scores to
		// scoreView.
		board.setTouchView(touchView);
		board.setScoreListener(scoreView);
		board.setSoundController(soundController);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Frees the media player and the ad when the screen is destroyed.
		stopMusic();
		adBanner.destroyAd();
	}

	@Override
	protected void onPause(){
		// Stops timing and music, cancels a showing game-over dialog (which also restarts the
		// game), and halts ad reloads; onResume restores the timing, music and ad.
		super.onPause();
		TrackerManager.getInstance().stopTiming();
		pauseMusic();
		if(gameOverDialog!=null&&gameOverDialog.isShowing()){
			gameOverDialog.cancel();
		}
		adBanner.cancelReload();
	}

	@Override
	protected void onResume(){
		super.onResume();
		TrackerManager.getInstance().startTiming();
		updateMusicState();
		adBanner.show(this);
	}
}
