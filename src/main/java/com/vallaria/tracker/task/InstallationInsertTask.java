/*
 * Stores the current app key, version and channel in the installation table at most once, together
 * with the device id and an insertion time in seconds. execute asks exists for a COUNT(*) of
 * matching rows and inserts only when that count is zero.
 */
package com.vallaria.tracker.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.InstallationTable;

/**
 * inserts the installation info into database if it is not stored yet
 */
public class InstallationInsertTask extends TrackerTask {

    public InstallationInsertTask(TrackerManager context) {
        super(context);
    }

    /**
     * A null cursor aborts the task with TrackerException; a cursor with no row is logged and
     * reported as existing, so execute then skips the insert.
     */
    private boolean exists(String appKey,String appVersion,String channel) throws TrackerException {
        String[] columns = new String[]{"COUNT(*)"};
        Cursor cursor = InstallationTable.query(database,columns,appKey,appVersion,channel);
        if (cursor == null) {
            TrackerLog.error(name,"query TBInstallation cursor null");
            throw new TrackerException();
        }
        try {
            if(cursor.moveToFirst()){
                return cursor.getInt(0) > 0;
            }else{
                TrackerLog.error(name,"query TBInstallation cursor count empty");
            }
        } finally {
            cursor.close();
        }
        return true;
    }

    @Override
    void execute() throws TrackerException {
        String appKey = context.getAppKey();
        String appVersion = context.getAppVersion();
        String channel = context.getChannelId();
        boolean exist = exists(appKey,appVersion,channel);
        if(!exist){
            ContentValues values = new ContentValues();
            values.put(InstallationTable.COLUMN_APP_KEY,appKey);
            values.put(InstallationTable.COLUMN_APP_VER,appVersion);
            values.put(InstallationTable.COLUMN_APP_CHA,channel);
            values.put(InstallationTable.COLUMN_DEVICE_ID,context.getDeviceId());
            // Stores whole seconds: 12345 ms becomes 12.
            values.put(InstallationTable.COLUMN_TIME,System.currentTimeMillis() / 1000);
            // A failed insert (-1) is only logged; the task still completes normally.
            if (InstallationTable.insert(database, values) == -1) {
                TrackerLog.error(name,"insert TBInstallation failed");
            }
        }


    }

}
