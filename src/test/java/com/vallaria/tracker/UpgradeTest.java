/*
 * Runs the tracker against a server configured to offer version 1.1 as a 300 KiB package, and
 * follows the upgrade download. Start-up must record the upgrade info and create a .tmp file. Once
 * the queue has drained and Wi-Fi is connected, UpgradeCheckTask is run twice by hand. With the
 * recorded MD5 replaced, the check must delete the temp file but keep its path in the record. With
 * the real MD5 restored, it must leave the complete package renamed to sexangle_1.1.apk, byte for
 * byte equal to what the server held.
 */
package com.vallaria.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.UpgradeInfo;
import com.vallaria.tracker.storage.UpgradeTable;
import com.vallaria.tracker.task.UpgradeCheckTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import com.vallaria.tracker.task.TrackerTests;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * A path relative to the working directory; the server reads its files from here.
     */
    private static final File DIR = new File("target/upgrade-server");
    /**
     * 307200 bytes, so a first block of 204800 bytes leaves 102400 for the second.
     */
    private static final byte[] APK = new byte[300 * 1024];

    /** The tracker server offering version 1.1 as a package of two 200 KiB blocks. */
    @ClassRule
    public static final ExternalResource SERVER = TrackerTests.server(serverFiles());

    /**
     * Runs in the static initializer, before the class rule starts the server. It writes the
     * package, copies the .p12 file from stubs, and writes a properties file naming version code
     * 2, name 1.1, big.apk and an uploads log.
     */
    private static File serverFiles() {
        try {
            DIR.mkdirs();
            // Seed 7 gives the same bytes on every run; the final comparison is made against this
            // array.
            new Random(7).nextBytes(APK);
            Files.write(new File(DIR, "big.apk").toPath(), APK);
            Files.copy(new File("stubs/server.p12").toPath(), new File(DIR, "server.p12").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            File settings = new File(DIR, "tracker.properties");
            Files.writeString(settings.toPath(),
                    "strategy=86400\nvercode=2\nvername=1.1\napk=big.apk\nuploads=uploads.log\n");
            return settings;
        } catch (java.io.IOException e) {
            // Wrapped as unchecked because a static field initializer can't throw a checked
            // exception.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * The first upgrade row as an UpgradeInfo, or null while no row exists yet.
     */
    private static UpgradeInfo record() {
        try (Cursor cursor = UpgradeTable.query(TrackerTests.dao(), UpgradeTable.COLUMNS, null, null)) {
            return cursor.moveToFirst() ? UpgradeTable.fromCursor(cursor) : null;
        }
    }

    private static void setMd5(String md5) {
        ContentValues values = new ContentValues();
        values.put(UpgradeTable.COLUMN_MD5, md5);
        // With no where clause, every upgrade row gets the new digest.
        UpgradeTable.update(TrackerTests.dao(), values, null, null);
    }

    @Test
    public void infoTokenAndChunksGiveTheRenamedApkAndAWrongMd5DeletesTheFile() throws Exception {
        TrackerManager tracker = TrackerManager.getInstance();
        TrackerTests.await("the upgrade info and its temp file", () ->
                record() != null && record().filePath != null && new File(record().filePath).exists());
        UpgradeInfo info = record();
        assertTrue(info.filePath.endsWith(".tmp"));
        // Lets the tasks already queued finish before the check tasks below are added.
        TrackerTests.drain();

        TrackerTests.connectWifi();
        setMd5("00000000000000000000000000000000");
        // With the recorded digest replaced, this check must treat the downloaded bytes as bad.
        tracker.getDispatcher().submit(new UpgradeCheckTask(tracker));
        TrackerTests.await("the mismatched download deleted", () -> !new File(info.filePath).exists());
        // The record keeps the same path after the file is deleted.
        assertEquals(info.filePath, record().filePath);

        // info.md5 was read before the overwrite, so this puts back the digest the server
        // reported.
        setMd5(info.md5);
        tracker.getDispatcher().submit(new UpgradeCheckTask(tracker));
        TrackerTests.await("the renamed package", () -> record().filePath.endsWith("/sexangle_1.1.apk"));
        // The renamed file must hold exactly the 307200 seeded bytes.
        assertArrayEquals(APK, Files.readAllBytes(new File(record().filePath).toPath()));
    }
}
