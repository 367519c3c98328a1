/*
 * Applies the outcome of one statistics upload to its record and decides whether the upload chain
 * goes on.
 */
package com.vallaria.tracker.task;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.net.ResultCode;
import com.vallaria.tracker.storage.Statistics;
import com.vallaria.tracker.storage.StatisticsTable;

class StatisticsUploadResultTask extends TrackerTask {
    final StatisticsUploadTask owner;
    private Statistics record;
    private ResultCode status;
    public StatisticsUploadResultTask(StatisticsUploadTask owner, TrackerManager context,
                                      Statistics record, ResultCode status) {
        super(context);
        this.owner = owner;
        this.record = record;
        this.status = status;
    }

    @Override
    void execute() {
        TrackerLog.debug(name,"upload request state:" + status);
        // OK sets status 2 and every other code sets 3, so queryPending, which selects only status
        // 0, never returns this record again.
        if(status == ResultCode.OK){
            StatisticsTable.updateStatus(database,record.id, 2);
        }else{
            if(status == ResultCode.ERROR_NET_CONNECT){
                //network error, do not continue with the next record
                StatisticsTable.updateStatus(database,record.id, 3);
                return;
            }else{
                //server error
                StatisticsTable.updateStatus(database,record.id, 3);
            }
        }
        // A fresh StatisticsUploadTask picks the next pending record; after a connection error the
        // chain stops until another task is submitted.
        context.getDispatcher().submit(new StatisticsUploadTask(context));

    }

}
