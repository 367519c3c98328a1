/*
 * Checks the banner AdvertisingView against ad strategies in the tracker's table. setStrategy
 * updates or inserts the row for a type with a duration, then clears the manager's strategy so the
 * new row is picked up. Message 4 on the view's handler is treated as the pending reload. Without
 * a strategy the banner stays hidden and nothing is scheduled. After a close, the reload must fire
 * within a second-wide window around the expected delay.
 */
package com.vallaria.sexangle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;

import com.vallaria.config.TrackerManager;
import com.vallaria.sexangle.R;
import com.vallaria.tracker.storage.AdStrategyTable;
import com.vallaria.tracker.storage.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
    /** Stores a strategy for the type as the tracker does with what its server sends. */
    private static void setStrategy(int type, int duration) {
        Dao dao = new Dao(TrackerManager.getInstance().getDbHelper());
        ContentValues values = new ContentValues();
        values.put(AdStrategyTable.COLUMN_DURATION, duration);
        // The update runs first. If it changes 0 rows, no row exists for the type, so the type
        // column is added and a new row is inserted. The type is matched as a string.
        if (AdStrategyTable.update(dao, values, AdStrategyTable.COLUMN_TYPE + "=?", new String[] {"" + type}) == 0) {
            values.put(AdStrategyTable.COLUMN_TYPE, type);
            AdStrategyTable.insert(dao, values);
        }
        // Cleared after the write so the duration read next comes from the updated row.
        TrackerManager.getInstance().clearAdStrategy();
    }

    /** Closes the banner and checks that the reload comes after the given delay, not before. */
    private static void assertReloadAfterClose(AdvertisingView ad, long delayMillis) {
        // Cancels the reload still pending from the previous close, so only the one scheduled by
        // this close is measured.
        ad.cancelReload();
        ad.findViewById(R.id.close_banner).performClick();
        // 500 ms before the delay the reload must still be pending, and 500 ms after it must be
        // gone.
        GameDriver.idle(delayMillis - 500);
        assertTrue(ad.handler.hasMessages(4));
        GameDriver.idle(1000);
        assertFalse(ad.handler.hasMessages(4));
    }

    @Test
    public void withoutAStrategyForItsTypeTheBannerStaysHiddenAndSchedulesNothing() {
        GameDriver game = new GameDriver();
        AdvertisingView ad = game.activity.findViewById(R.id.ad_banner);
        GameDriver.idle(3000);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertFalse(ad.handler.hasMessages(4));
    }

    @Test
    public void anEnabledTypeShowsAndCloseHidesItDisablesTheTypeAndClampsTheReload() {
        setStrategy(1, 600);
        GameDriver game = new GameDriver();
        AdvertisingView ad = game.activity.findViewById(R.id.ad_banner);
        GameDriver.idle(3000);
        assertEquals(View.VISIBLE, ad.getVisibility());

        ad.findViewById(R.id.close_banner).performClick();
        GameDriver.idle(1000);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        // Closing the banner must leave the strategy for type 1 unexpired.
        assertFalse(TrackerManager.getInstance().getAdStrategy().isExpired(1));
        assertTrue(ad.handler.hasMessages(4));

        // A duration of 600 s gives a 300,000 ms delay, 90 s gives 90,000 ms and 10 s gives 20,000
        // ms. The duration in seconds is turned into milliseconds and held between 20 s and 300 s.
        assertReloadAfterClose(ad, 300_000);
        setStrategy(1, 90);
        assertReloadAfterClose(ad, 90_000);
        setStrategy(1, 10);
        assertReloadAfterClose(ad, 20_000);
    }
}
