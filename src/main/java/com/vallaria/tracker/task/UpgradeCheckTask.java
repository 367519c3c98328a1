/*
 * Decides what to do with the stored upgrade record on each run. loadInfo keeps only the last row
 * the query returns and deletes earlier rows with their files. execute then drops the record once
 * the installed version has reached it, requests it again when stale, or submits an UpgradeTask
 * when no apk path is recorded. With no record, it asks the server at most once a day.
 */
package com.vallaria.tracker.task;

import android.database.Cursor;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.Prefs;
import com.vallaria.tracker.storage.UpgradeInfo;
import com.vallaria.tracker.storage.UpgradeTable;
import com.vallaria.util.AppInfo;
import com.vallaria.util.FileUtils;
import com.vallaria.util.StringUtils;

public class UpgradeCheckTask extends TrackerTask {

    public UpgradeCheckTask(TrackerManager context) {
        super(context);
    }

    /**
     * Deletes the file first, then the row by id; UpgradeInfoRequest also calls this to replace a
     * changed package.
     */
    final void deleteInfo(UpgradeInfo item) {
        FileUtils.deleteFile(item.filePath);
        String filter = "_id=?";
        String[] args = new String[]{String.valueOf(item.id)};
        UpgradeTable.delete(database,filter,args);
    }

    private UpgradeInfo loadInfo() throws NullCursorException {
        Cursor cursor = UpgradeTable.query(database, UpgradeTable.COLUMNS, null, null);
        checkCursor(cursor, "TBUpgrade");
        UpgradeInfo item = null;
        try {
            // With rows A, B and C, A and B are deleted as the loop passes them and C is returned.
            while (cursor.moveToNext()) {
                if (item != null) {
                    deleteInfo(item);
                }
                item = UpgradeTable.fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return item;
    }

    @Override
    void execute() throws NullCursorException {
        // Times here are milliseconds: an item with infoTime 1,000,000 is requested again only
        // once now passes 433,000,000.
        long time = System.currentTimeMillis();
        //1.check the database item
        UpgradeInfo item = loadInfo();
        if (item != null) {
            if (AppInfo.getVersionCode(androidContext) >= item.verCode) {
                //the upgrade version is already installed
                deleteInfo(item);
            } else if (item.infoTime + 432000000L < time) {
                //outdated (older than 5 days)
                new UpgradeInfoRequest(this,item).send();
            }else if (StringUtils.isEmpty(item.filePath) || !item.filePath.endsWith(".apk")) {
                //no apk file recorded yet
                UpgradeTask task = new UpgradeTask(context,item);
                context.getDispatcher().submit(task);
            }
        } else if (Prefs.getUpgradeTime(androidContext) + 86400000L < time) {
            //check again at most once a day
            new UpgradeInfoRequest(this,null).send();
        }
    }

}
