/*
 * Checks AdStrategy's expiry rules against rows in the strategy table. After each change the
 * instance is rebuilt with reset() and getInstance(), so that it reloads from the database. An
 * empty table gives a type 0 default of one day that starts expired, and an unknown type that
 * never expires.
 */
package com.vallaria.tracker.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.vallaria.config.TrackerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStrategyTest {
    private static void insert(Dao dao, int type, int duration) {
        ContentValues values = new ContentValues();
        values.put(AdStrategyTable.COLUMN_TYPE, type);
        values.put(AdStrategyTable.COLUMN_DURATION, duration);
        AdStrategyTable.insert(dao, values);
    }

    @Test
    public void expiryDisableAndRemainingSeconds() {
        DbHelper db = TrackerManager.getInstance().getDbHelper();
        AdStrategy.reset();
        AdStrategy strategy = AdStrategy.getInstance(db);
        // 24 * 60 * 60 = 86400 seconds.
        assertEquals(24 * 60 * 60, strategy.getStrategy(0).duration);
        assertTrue(strategy.isExpired(0));
        assertNull(strategy.getStrategy(2));
        assertFalse(strategy.isExpired(2));
        // An absent strategy reports Integer.MAX_VALUE seconds remaining.
        assertEquals(Integer.MAX_VALUE, strategy.getRemainingSeconds(2));

        Dao dao = new Dao(db);
        insert(dao, 0, 60);
        insert(dao, 1, 0xFFFFFF);
        insert(dao, 2, 100);
        AdStrategy.reset();
        strategy = AdStrategy.getInstance(db);
        // The type 0 row was stored with a duration of 60 and is read back as 600.
        assertEquals(600, strategy.getStrategy(0).duration);
        assertFalse(strategy.isExpired(1));
        // Type 1 with duration 0xFFFFFF behaves like an absent strategy: it never expires and
        // reports Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, strategy.getRemainingSeconds(1));
        // Type 2 was inserted with no last time and starts expired.
        assertTrue(strategy.isExpired(2));

        // disable stores the current time as the last time and persists it, so after the reload
        // the full 100 seconds remain, give or take one.
        strategy.disable(2);
        AdStrategy.reset();
        strategy = AdStrategy.getInstance(db);
        assertFalse(strategy.isExpired(2));
        assertEquals(100, strategy.getRemainingSeconds(2), 1);

        ContentValues values = new ContentValues();
        values.put(AdStrategyTable.COLUMN_LAST_TIME, System.currentTimeMillis() / 1000 - 101);
        AdStrategyTable.update(dao, values, AdStrategyTable.COLUMN_TYPE + "=?", new String[] {"2"});
        AdStrategy.reset();
        strategy = AdStrategy.getInstance(db);
        assertTrue(strategy.isExpired(2));
        // Remaining is last time + duration − now = (now − 101) + 100 − now = −1.
        assertEquals(-1, strategy.getRemainingSeconds(2), 1);
    }
}
