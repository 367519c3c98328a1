/*
 * Checks TrackerManager's setup and its database schema migration. After start-up, the identity
 * values must be URL-safe Base64 with padding, the device id must match the stored preference, the
 * dispatcher thread must be running, and the version 3 database must hold all four tables.
 * Hand-built version 1 and version 2 databases are then passed through onUpgrade to version 3,
 * both where the steps succeed and where a table they create already exists. Last, init runs again
 * with the package's meta-data removed, to check the default channel.
 */
package com.vallaria.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.AdStrategyTable;
import com.vallaria.tracker.storage.InstallationTable;
import com.vallaria.tracker.storage.Prefs;
import com.vallaria.tracker.storage.StatisticsTable;
import com.vallaria.tracker.storage.UpgradeTable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.vallaria.tracker.task.TrackerTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerInitTest {
    /**
     * The encoding the tracker's identity values are compared against: UTF-8 bytes, URL-safe
     * alphabet, padding kept.
     */
    private static String base64(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean hasTable(SQLiteDatabase db, String table) {
        // sqlite_master holds one row per table name, so a count of 1 means the table exists.
        return android.database.DatabaseUtils.queryNumEntries(db, "sqlite_master", "name=?", new String[] {table}) == 1;
    }

    /**
     * Builds a database file in the cache dir with an older schema: installation and statistics
     * tables holding only an _id, plus, when asked, an ad strategy table with one row of type 1.
     * Each case uses its own file name, so no two cases share data.
     */
    private static SQLiteDatabase oldDatabase(String name, boolean withAdStrategy) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE " + InstallationTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE " + StatisticsTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY)");
        if (withAdStrategy) {
            db.execSQL("CREATE TABLE " + AdStrategyTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY, "
                    + AdStrategyTable.COLUMN_TYPE + " INTEGER, " + AdStrategyTable.COLUMN_DURATION
                    + " INTEGER, " + AdStrategyTable.COLUMN_LAST_TIME + " INTEGER)");
            ContentValues values = new ContentValues();
            values.put(AdStrategyTable.COLUMN_TYPE, 1);
            db.insert(AdStrategyTable.TABLE_NAME, null, values);
        }
        return db;
    }

    /** Writes a full upgrade row, which needs every column of the newest schema. */
    private static void assertUpgradeTableComplete(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        for (String column : UpgradeTable.COLUMNS) {
            values.put(column, 1);
        }
        // insert returns -1 when the row can't be written, for example when a column is missing.
        assertTrue(db.insert(UpgradeTable.TABLE_NAME, null, values) != -1);
    }

    @Test
    public void initEncodesItsIdentityCreatesTheSchemaAndStartsItsTasks() throws Exception {
        TrackerManager tracker = TrackerManager.getInstance();
        assertEquals(base64("YOUR_APP_KEY"), tracker.getAppKey());
        assertEquals(base64("0007"), tracker.getChannelId());
        assertEquals(base64("1.0"), tracker.getAppVersion());
        assertEquals(Prefs.getDeviceId(RuntimeEnvironment.getApplication()), tracker.getDeviceId());
        // Decoded, a generated device id starts with "rand:".
        assertTrue(new String(Base64.getUrlDecoder().decode(tracker.getDeviceId())).startsWith("rand:"));
        assertTrue(tracker.getDispatcher().isAlive());

        SQLiteDatabase db = tracker.getDbHelper().getWritableDatabase();
        assertEquals(3, db.getVersion());
        for (String table : new String[] {InstallationTable.TABLE_NAME, StatisticsTable.TABLE_NAME,
                AdStrategyTable.TABLE_NAME, UpgradeTable.TABLE_NAME}) {
            assertTrue(hasTable(db, table));
        }
        // Start-up writes exactly one installation row, but after init returns, so this polls.
        TrackerTests.await("the installation row", () ->
                TrackerTests.column(InstallationTable.TABLE_NAME, "_id").size() == 1);

        SQLiteDatabase version1 = oldDatabase("v1.db", false);
        // Starting from version 1, both later steps run: the ad strategy and upgrade tables are
        // created.
        tracker.getDbHelper().onUpgrade(version1, 1, 3);
        assertTrue(hasTable(version1, AdStrategyTable.TABLE_NAME));
        assertUpgradeTableComplete(version1);

        SQLiteDatabase version2 = oldDatabase("v2.db", true);
        tracker.getDbHelper().onUpgrade(version2, 2, 3);
        // Starting from version 2, only the upgrade step runs, so the existing ad strategy row
        // survives.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(version2, AdStrategyTable.TABLE_NAME));
        assertUpgradeTableComplete(version2);

        // A step that fails throws, so SQLiteOpenHelper does not mark the database current.
        SQLiteDatabase failsAdStrategy = oldDatabase("v1-ad-strategy-exists.db", true);
        // A version 1 file that already has the ad strategy table makes the create step fail, and
        // the exception escapes onUpgrade.
        assertThrows(SQLiteException.class, () -> tracker.getDbHelper().onUpgrade(failsAdStrategy, 1, 3));
        SQLiteDatabase failsUpgrade = oldDatabase("v2-upgrade-exists.db", true);
        failsUpgrade.execSQL("CREATE TABLE " + UpgradeTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY)");
        // The same holds for the upgrade table when starting from version 2.
        assertThrows(SQLiteException.class, () -> tracker.getDbHelper().onUpgrade(failsUpgrade, 2, 3));

        // A host whose manifest holds no meta-data at all gets the default channel.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        // Calling init again on the same instance re-reads the channel from the changed package
        // info.
        tracker.init(app, "YOUR_APP_KEY");
        // With no meta-data, the channel falls back to "0000", encoded like the other identity
        // values.
        assertEquals(base64("0000"), tracker.getChannelId());
    }
}
