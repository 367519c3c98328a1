/*
 * Runs one step of the statistics upload chain: it takes a single pending record, marks it and
 * submits a StatisticsUploadRequest to the session. The chain goes on through
 * StatisticsUploadResultTask, which submits a new StatisticsUploadTask, until no record is left or
 * the connection fails.
 */
package com.vallaria.tracker.task;

import android.database.Cursor;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.Statistics;
import com.vallaria.tracker.storage.StatisticsTable;
import com.vallaria.util.SystemUtils;

public class StatisticsUploadTask extends TrackerTask {

    public StatisticsUploadTask(TrackerManager context) {
        super(context);
    }

    /**
     * Selects records with status 0 and a time earlier than the given cut-off and returns only the
     * first row, or null when none match; a null cursor throws TrackerException.
     */
    private Statistics queryPending(long time) throws TrackerException {
        String filter = StatisticsTable.COLUMN_STATUS + "=? AND " + StatisticsTable.COLUMN_TIME + "<?";
        String[] filterArgs = new String[]{String.valueOf(0), String.valueOf(time)};
        Cursor cursor = StatisticsTable.query(database, StatisticsTable.COLUMNS, filter, filterArgs);
        if (cursor == null) {
            TrackerLog.error(name, "query TBStatistics cursor null");
            throw new TrackerException();
        }
        try {
            if (cursor.moveToFirst()) {
                return StatisticsTable.fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    void execute() throws TrackerException {
        long time = SystemUtils.startOfDaySeconds();
        Statistics record = queryPending(time);
        if (record != null) {
            //mark the record as being sent, then send request
            StatisticsTable.updateStatus(database,record.id,1);
            StatisticsUploadRequest task = new StatisticsUploadRequest(this,record);
            context.getSession().submit(task, task);
        }
    }
}
