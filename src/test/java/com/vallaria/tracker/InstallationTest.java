/*
 * Checks three steps of the installation record. Start-up must write exactly one installation row
 * and upload it, reaching status 2. A later InstallationInsertTask must add no second row of its
 * own. A hand-inserted row that the server refuses must end at status 3.
 */
package com.vallaria.tracker;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.InstallationTable;
import com.vallaria.tracker.task.InstallationInsertTask;
import com.vallaria.tracker.task.InstallationTask;

import java.util.Arrays;

import com.vallaria.tracker.task.TrackerTests;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallationTest {
    @ClassRule
    public static final ExternalResource SERVER = TrackerTests.server();

    /**
     * True only when the status column, read in _id order, equals exactly the given sequence, so
     * an extra or missing row also fails.
     */
    private static boolean statusesAre(Integer... statuses) {
        return TrackerTests.column(InstallationTable.TABLE_NAME, InstallationTable.COLUMN_STATUS)
                .equals(Arrays.asList(statuses));
    }

    @Test
    public void insertedOnceUploadedAndMarkedFailedWhenTheServerRefuses() throws Exception {
        TrackerManager tracker = TrackerManager.getInstance();
        TrackerTests.await("the upload", () -> statusesAre(2));

        // A row already exists here, so this task must add nothing: the final two statuses belong
        // to the start-up row and the hand-inserted one.
        tracker.getDispatcher().submit(new InstallationInsertTask(tracker));
        ContentValues values = new ContentValues();
        // Only the app key differs from the tracker's own identity; this row is the one expected
        // to end refused, at status 3.
        values.put(InstallationTable.COLUMN_APP_KEY, "");
        values.put(InstallationTable.COLUMN_APP_VER, tracker.getAppVersion());
        values.put(InstallationTable.COLUMN_APP_CHA, tracker.getChannelId());
        values.put(InstallationTable.COLUMN_DEVICE_ID, tracker.getDeviceId());
        InstallationTable.insert(TrackerTests.dao(), values);
        tracker.getDispatcher().submit(new InstallationTask(tracker));

        TrackerTests.await("the refused upload", () -> statusesAre(2, 3));
    }
}
