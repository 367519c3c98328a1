/*
 * Picks one installation record whose status is 0 from the local table, marks it 1, and hands an
 * upload request built from it to the session. The same request object is passed as both arguments
 * of submit.
 */
package com.vallaria.tracker.task;

import android.database.Cursor;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.Installation;
import com.vallaria.tracker.storage.InstallationTable;

/** 安装数据上传任务
 * 依赖数据集：本地TBInstallation表
 * 产生数据集：上传接口数据
 */
public class InstallationTask extends TrackerTask {

	/** 构造器
	 * @param context 服务
	 */
	public InstallationTask(TrackerManager context) {
		super(context);
	}
	
	/** 在当前TBInstallation表中找出一条状态为0的数据
	 * @throws TrackerException DB操作出现异常
	 */
	private Installation queryInstallation() throws TrackerException {
		String selection = InstallationTable.COLUMN_STATUS + "=?";
		String[] whereArgs = {String.valueOf(0)};
		// When several rows have status 0, only the one the cursor lists first is read.
		Cursor cursor = InstallationTable.query(database, InstallationTable.COLUMNS, 
			selection, whereArgs);
		// A null cursor throws TrackerException before anything is changed, so every row keeps its
		// status.
		if (cursor == null) {
			TrackerLog.error(name, "query TBInstallation cursor null");
			throw new TrackerException();
		}
		try {
			if (cursor.moveToFirst()) {
				return InstallationTable.fromCursor(cursor);
			}
			else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	void execute() throws TrackerException {
		Installation item = queryInstallation();
		if (item != null) {
			// Setting status 1 before submitting keeps later runs of this task from picking the
			// same row while its upload is pending; ResetTablesTask turns 1 back to 0.
			InstallationTable.updateStatus(database, item.id, 1);
			InstallationUploadRequest request = new InstallationUploadRequest(this, item);
			context.getSession().submit(request, request);
		}
	}
}
