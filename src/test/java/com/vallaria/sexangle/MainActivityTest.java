package com.vallaria.sexangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;


import com.vallaria.sexangle.ui.ShapeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startDealsThreeShapesWithScoreZeroAndStoredBest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SelfApplication);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("highest_score", 1234).commit();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (int id : new int[] {R.id.shape1, R.id.shape2, R.id.shape3}) {
            assertNotNull(((ShapeView) activity.findViewById(id)).getShape());
        }
        assertEquals("0", ((TextView) activity.findViewById(R.id.player_score)).getText().toString());
        assertEquals("1234", ((TextView) activity.findViewById(R.id.player_highest_score)).getText().toString());
    }
}
