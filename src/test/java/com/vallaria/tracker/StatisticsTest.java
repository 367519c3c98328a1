/*
 * Drives TrackerManager's recording calls and reads today's statistics row to check how launches,
 * played time and rounds add up. It then adds a row for yesterday and runs StatisticsUploadTask.
 * The upload must mark only the earlier day as sent (2). Today's row must stay at 0 with its
 * counters unchanged.
 */
package com.vallaria.tracker;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.StatisticsTable;
import com.vallaria.tracker.task.StatisticsUploadTask;
import com.vallaria.util.SystemUtils;

import java.util.Arrays;

import com.vallaria.tracker.task.TrackerTests;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @ClassRule
    public static final ExternalResource SERVER = TrackerTests.server();

    /** Today's played seconds, launches and rounds. */
    private static String today() {
        // Finds the row whose time equals today's start in seconds; columns 5 to 7 of
        // StatisticsTable.COLUMNS hold the three counters, and "none" means no row yet.
        try (Cursor cursor = StatisticsTable.query(TrackerTests.dao(), StatisticsTable.COLUMNS,
                StatisticsTable.COLUMN_TIME + "=?", new String[] {"" + SystemUtils.startOfDaySeconds()})) {
            return cursor.moveToFirst() ? cursor.getInt(5) + " " + cursor.getInt(6) + " " + cursor.getInt(7) : "none";
        }
    }

    @Test
    public void todaysRowAddsUpLaunchesPlayTimeAndRoundsAndEarlierDaysAreUploaded() throws Exception {
        TrackerManager tracker = TrackerManager.getInstance();
        tracker.recordLaunch();
        tracker.recordLaunch();
        tracker.startTiming();
        // 1100 ms, so at least one whole second passes; the expected played value is 1.
        Thread.sleep(1100);
        tracker.stopTiming();
        // The second stop must add nothing: played stays at 1, not 2.
        tracker.stopTiming();
        tracker.restartTiming();
        // Expected "1 2 1" is one second played, two launches and one round; await polls because
        // the row appears after these calls have returned.
        TrackerTests.await("today's row", () -> today().equals("1 2 1"));

        ContentValues values = new ContentValues();
        values.put(StatisticsTable.COLUMN_APP_KEY, tracker.getAppKey());
        values.put(StatisticsTable.COLUMN_APP_VER, tracker.getAppVersion());
        values.put(StatisticsTable.COLUMN_DEVICE_ID, tracker.getDeviceId());
        values.put(StatisticsTable.COLUMN_TIME, SystemUtils.startOfDaySeconds() - 86400);
        values.put(StatisticsTable.COLUMN_PLAYED, 30);
        StatisticsTable.insert(TrackerTests.dao(), values);
        tracker.getDispatcher().submit(new StatisticsUploadTask(tracker));

        // Today's row was created first, so it comes first in _id order: [0, 2] means today unsent
        // and yesterday sent.
        TrackerTests.await("the upload", () -> TrackerTests.column(StatisticsTable.TABLE_NAME,
                StatisticsTable.COLUMN_STATUS).equals(Arrays.asList(0, 2)));
        assertEquals("1 2 1", today());
    }
}
