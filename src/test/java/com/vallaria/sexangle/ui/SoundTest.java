/*
 * Checks the sound toggles. Each click flips a stored preference ("background_music" or
 * "operate_audio") and swaps the button's background drawable. The music toggle also pauses or
 * starts the first player, and a pause and resume while music is off leaves it paused. The effects
 * toggle is checked by dragging a shape off the board and looking for a start_drag player. The
 * second test checks SoundSettings on its own: both default to true, the listener fires only on a
 * real change and a new instance reads the stored values.
 */
package com.vallaria.sexangle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;

import com.vallaria.sexangle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private static int background(View view) {
        // Reports which drawable resource the view's background was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void buttonsFlipPersistAndRedrawMusicFollowsAndEffectsPlayOnlyWhenOn() {
        GameDriver game = new GameDriver();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game.activity);
        View music = game.activity.findViewById(R.id.button_music);
        View effects = game.activity.findViewById(R.id.button_audio);
        MediaPlayer player = game.players.get(0);
        assertSame(State.STARTED, shadowOf(player).getState());

        music.performClick();
        assertFalse(prefs.getBoolean("background_music", true));
        assertEquals(R.drawable.button_music_off, background(music));
        assertSame(State.PAUSED, shadowOf(player).getState());
        // Leaves and returns to the activity; with music off, the player must stay paused.
        game.controller.pause().resume();
        assertSame(State.PAUSED, shadowOf(player).getState());
        music.performClick();
        assertTrue(prefs.getBoolean("background_music", false));
        assertEquals(R.drawable.button_music_on, background(music));
        assertSame(State.STARTED, shadowOf(player).getState());

        effects.performClick();
        assertFalse(prefs.getBoolean("operate_audio", true));
        assertEquals(R.drawable.button_audio_off, background(effects));
        // The drag fails to place, but it is still a drag start; with effects off no start_drag
        // player may be created.
        game.dropBy(R.id.shape1, 0, -5000);
        assertFalse(game.sounds().contains(R.raw.start_drag));
        effects.performClick();
        assertEquals(R.drawable.button_audio_on, background(effects));
        game.dropBy(R.id.shape1, 0, -5000);
        // No start_drag player existed before this drag, so this one must come from it.
        assertTrue(game.sounds().contains(R.raw.start_drag));
    }

    @Test
    public void settingsPersistAndNotifyOnlyRealChanges() {
        SoundSettings settings = new SoundSettings(RuntimeEnvironment.getApplication());
        assertTrue(settings.isBackgroundMusic() && settings.isOperateAudio());
        // An array lets the lambda increment the counter, since captured locals must be
        // effectively final.
        int[] changes = {0};
        settings.setListener(() -> changes[0]++);
        // Music is already on and the second false repeats the first. Only the first
        // setOperateAudio(false) is a change, which gives 1.
        settings.setBackgroundMusic(true);
        settings.setOperateAudio(false);
        settings.setOperateAudio(false);
        assertEquals(1, changes[0]);
        // A fresh instance over the same application must read the values the first one stored.
        SoundSettings reloaded = new SoundSettings(RuntimeEnvironment.getApplication());
        assertTrue(reloaded.isBackgroundMusic());
        assertFalse(reloaded.isOperateAudio());
    }
}
