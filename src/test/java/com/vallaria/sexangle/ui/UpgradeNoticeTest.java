/*
 * Checks the upgrade path from the game screen. The application subclass records a downloaded
 * version 2 package in the upgrade table before the app's own start-up runs, so the notice button
 * is expected to be visible on the first activity. Clicking the notice must open an UpgradeDialog.
 * Confirming the dialog must start an activity that views the package through the app's file
 * provider, with read permission granted and the package-archive MIME type.
 */
package com.vallaria.sexangle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.vallaria.sexangle.R;
import com.vallaria.sexangle.SelfApplication;
import com.vallaria.sexangle.UpgradeDialog;
import com.vallaria.tracker.storage.Dao;
import com.vallaria.tracker.storage.DbHelper;
import com.vallaria.tracker.storage.UpgradeTable;
import com.vallaria.util.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpgradeNoticeTest.UpgradeWaiting.class)
public class UpgradeNoticeTest {
    /**
     * Appended to AppInfo.getSdcardPath(); only the file name, sexangle_1.1.apk, reappears in the
     * expected content URI, under the upgrade segment.
     */
    static final String APK = "/adtracker/dl/sexangle_1.1.apk";

    /** The app as an earlier start left it: version 2 downloaded and recorded. */
    public static class UpgradeWaiting extends SelfApplication {
        @Override
        public void onCreate() {
            // The row is written before super.onCreate() so that the app's start-up already finds
            // a version waiting.
            ContentValues values = new ContentValues();
            values.put(UpgradeTable.COLUMN_VER_CODE, 2);
            values.put(UpgradeTable.COLUMN_VER_NAME, "1.1");
            values.put(UpgradeTable.COLUMN_INFO_TIME, System.currentTimeMillis());
            values.put(UpgradeTable.COLUMN_FILE_PATH, AppInfo.getSdcardPath() + APK);
            UpgradeTable.insert(new Dao(DbHelper.getInstance(this)), values);
            super.onCreate();
        }
    }

    @Test
    public void noticeShowsAndConfirmHandsTheApkToTheInstaller() {
        GameDriver game = new GameDriver();
        View notice = game.activity.findViewById(R.id.button_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());

        notice.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        dialog.findViewById(R.id.button_confirm).performClick();

        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("content://com.vallaria.sexangle.fileprovider/upgrade/sexangle_1.1.apk"),
                intent.getData());
        // The viewer reads the package through the content URI, so the read grant bit must be set;
        // other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
