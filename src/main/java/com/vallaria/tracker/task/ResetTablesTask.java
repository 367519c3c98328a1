/*
 * Returns rows of the installation and statistics tables left at status 1 or 3 to status 0, so
 * InstallationTask, which selects only status 0, picks them up again. Each table takes one update
 * statement, and a nonzero count is only logged.
 */
package com.vallaria.tracker.task;

import android.content.ContentValues;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.InstallationTable;
import com.vallaria.tracker.storage.StatisticsTable;

/** 服务启动，数据库表初始化
 */
public class ResetTablesTask extends TrackerTask {

	/** 构造器
	 * @param context 服务
	 */
	public ResetTablesTask(TrackerManager context) {
		super(context);
	}

	/** 重置产品安装数据表：状态为1或3的记录重置为0
	 */
	private void resetInstallationTable() {
		ContentValues values = new ContentValues();
		values.put(InstallationTable.COLUMN_STATUS, 0);
		// The IN list covers 1 and 3 but leaves 2, the status InstallationUploadTask writes after
		// a successful upload.
		String whereClause = InstallationTable.COLUMN_STATUS + " IN (?,?)";
		String[] whereArgs = {
			String.valueOf(1), 
			String.valueOf(3)
		};
		int count = InstallationTable.update(database, values, whereClause, whereArgs);
		// A count of 0 means nothing was pending; any other count is logged at error level.
		if (count != 0) {
			TrackerLog.error(name, "resetInstallationTable count:" + count);
		}
	}
	
	/** 重置跟踪数据表：状态为1或3的记录重置为0
	 */
	private void resetStatisticsTable() {
		ContentValues values = new ContentValues();
		// Same reset on the statistics table; StatisticsTask.updateRecord separately moves status
		// 2 back to 0 when new play time is added.
		values.put(StatisticsTable.COLUMN_STATUS, 0);
		String whereClause = StatisticsTable.COLUMN_STATUS + " IN (?,?)";
		String[] whereArgs = {
			String.valueOf(1), 
			String.valueOf(3)
		};
		int count = StatisticsTable.update(database, values, whereClause, whereArgs);
		if (count != 0) {
			TrackerLog.error(name, "resetStatisticsTable count:" + count);
		}
	}

	@Override
	void execute() {
		resetInstallationTable();
		resetStatisticsTable();
	}
}
