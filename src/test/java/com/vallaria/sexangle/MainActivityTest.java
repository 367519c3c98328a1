/*
 * Starts the game through GameDriver with a best score of 1234 already stored under
 * "highest_score", then checks the opening screen. It expects three dealt shapes, a score of 0,
 * the stored best score, the music and effects buttons shown and the notice button gone. It also
 * checks the first media player made, which should be the looping background music at volume 0.2.
 * GameDriver records players in creation order, so the music player has to be the first one the
 * activity creates.
 */
package com.vallaria.sexangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.vallaria.config.TrackerManager;
import com.vallaria.sexangle.ui.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startDealsThreeShapesScoresZeroReadsTheBestScoreAndLoopsTheMusic() {
        // Checks that the application and the tracker's database helper exist before the activity
        // is built, since the score and strategy reads go through them.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SelfApplication);
        assertNotNull(TrackerManager.getInstance().getDbHelper());
        // Written before GameDriver builds the activity so that setup reads 1234. commit() stores
        // the value synchronously, so nothing is left pending when setup runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("highest_score", 1234).commit();
        GameDriver game = new GameDriver();

        for (int id : new int[] {R.id.shape1, R.id.shape2, R.id.shape3}) {
            assertNotNull(game.slot(id).getShape());
        }
        assertEquals("0", ((TextView) game.activity.findViewById(R.id.player_score)).getText().toString());
        assertEquals("1234", ((TextView) game.activity.findViewById(R.id.player_highest_score)).getText().toString());
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.button_music).getVisibility());
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.button_audio).getVisibility());
        assertEquals(View.GONE, game.activity.findViewById(R.id.button_notice).getVisibility());

        // Index 0 holds because GameDriver installs its create listener before setup, so the first
        // player created during startup is recorded first.
        MediaPlayer music = game.players.get(0);
        assertEquals(R.raw.background_music, shadowOf(music).getSourceResId());
        assertSame(State.STARTED, shadowOf(music).getState());
        assertTrue(music.isLooping());
        // A delta of 0 requires exactly 0.2 on the left channel.
        assertEquals(0.2f, shadowOf(music).getLeftVolume(), 0);
    }
}
