/*
 * Checks that start-up puts interrupted uploads back into the queue. The application subclass
 * seeds three installation rows and three statistics rows dated yesterday, with statuses 1, 3 and
 * 2, before the tracker starts. The test then waits until every row in both tables reads 2. The
 * installation count of four covers the three seeded rows plus the one that start-up adds.
 */
package com.vallaria.tracker;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.vallaria.sexangle.SelfApplication;
import com.vallaria.tracker.storage.Dao;
import com.vallaria.tracker.storage.DbHelper;
import com.vallaria.tracker.storage.InstallationTable;
import com.vallaria.tracker.storage.StatisticsTable;
import com.vallaria.util.SystemUtils;

import java.util.Arrays;

import com.vallaria.tracker.task.TrackerTests;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ResetTablesTest.Interrupted.class)
public class ResetTablesTest {
    @ClassRule
    public static final ExternalResource SERVER = TrackerTests.server();

    /** The app as an interrupted run left it: uploads sending (1), failed (3) and done (2). */
    public static class Interrupted extends SelfApplication {
        @Override
        public void onCreate() {
            Dao dao = new Dao(DbHelper.getInstance(this));
            // One row of each table per status, in this order, so _id order reads 1, 3, 2.
            for (int status : new int[] {1, 3, 2}) {
                ContentValues values = new ContentValues();
                // Fixed identity values, stored as given; they need not match the tracker's own
                // identity.
                values.put(InstallationTable.COLUMN_APP_KEY, "a2V5");
                values.put(InstallationTable.COLUMN_APP_VER, "MS4w");
                values.put(InstallationTable.COLUMN_APP_CHA, "MDAwNw==");
                values.put(InstallationTable.COLUMN_DEVICE_ID, "cmFuZDox");
                values.put(InstallationTable.COLUMN_STATUS, status);
                InstallationTable.insert(dao, values);
                values = new ContentValues();
                values.put(StatisticsTable.COLUMN_APP_KEY, "a2V5");
                values.put(StatisticsTable.COLUMN_APP_VER, "MS4w");
                values.put(StatisticsTable.COLUMN_DEVICE_ID, "cmFuZDox");
                // Midnight of the day before, in seconds. StatisticsTest shows that rows for
                // earlier days are uploaded while today's row stays at 0.
                values.put(StatisticsTable.COLUMN_TIME, SystemUtils.startOfDaySeconds() - 86400);
                values.put(StatisticsTable.COLUMN_STATUS, status);
                StatisticsTable.insert(dao, values);
            }
            // Seeding comes before super.onCreate(), which starts the tracker, so start-up sees
            // the interrupted state.
            super.onCreate();
        }
    }

    @Test
    public void startResetsInterruptedUploadsSoTheyAreSentAgain() throws Exception {
        TrackerTests.await("installations uploaded", () -> TrackerTests.column(
                InstallationTable.TABLE_NAME, InstallationTable.COLUMN_STATUS).equals(Arrays.asList(2, 2, 2, 2)));
        TrackerTests.await("statistics uploaded", () -> TrackerTests.column(
                StatisticsTable.TABLE_NAME, StatisticsTable.COLUMN_STATUS).equals(Arrays.asList(2, 2, 2)));
        // Resetting must re-send the existing rows rather than copy them, so there are still four
        // installation ids.
        assertEquals(4, TrackerTests.column(InstallationTable.TABLE_NAME, "_id").size());
    }
}
