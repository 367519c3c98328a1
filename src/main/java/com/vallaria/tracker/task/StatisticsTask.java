/*
 * Adds one play session's duration and start and end counts into the statistics row keyed by the
 * value SystemUtils.startOfDaySeconds returns. execute looks that row up; if none exists it
 * inserts one with the app key, version and device id, otherwise it sums the new values into the
 * stored ones and writes them back. A row whose status was 2 is put back to 0 by that update.
 */
package com.vallaria.tracker.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.StatisticsTable;
import com.vallaria.util.SystemUtils;

/**
 * 记录当前设备安装产品的所在时间段的播放时长
 */
public class StatisticsTask extends TrackerTask {
	private long duration;
	private int start;
	private int end;

	/** 构造器
	 * @param context
	 * @param duration 播放时长（秒）
	 * @param start 开始的局数
	 * @param end 结束的局数
	 */
	public StatisticsTask(TrackerManager context, long duration, int start, int end) {
		super(context);
		this.duration = duration;
		this.start = start;
		this.end = end;
	}


	/**
	 * Reads the row whose time column equals the given value, taking cursor columns by position in
	 * the order of the columns array, so the two must change together. Returns null when no row
	 * matches and throws TrackerException when the query gives no cursor; past that check the
	 * cursor is closed on every path.
	 */
	private StatisticsRecord queryRecord(long time) throws TrackerException {
		String[] columns = new String[] {
				"_id", StatisticsTable.COLUMN_PLAYED,
				StatisticsTable.COLUMN_START, StatisticsTable.COLUMN_END,
				StatisticsTable.COLUMN_STATUS
		};
		String selection = StatisticsTable.COLUMN_TIME + "=?";
		String[] whereArgs = new String[] {String.valueOf(time)};
		Cursor cursor = StatisticsTable.query(database, columns, selection, whereArgs);
		if (cursor == null) {
			TrackerLog.error(name, "query TBStatistics cursor null");
			throw new TrackerException();
		}
		else {
			try {
				if (cursor.moveToFirst()) {
					StatisticsRecord item = new StatisticsRecord(this);
					item.id = cursor.getInt(0);
					item.played = cursor.getLong(1);
					item.start = cursor.getInt(2);
					item.end = cursor.getInt(3);
					item.status = cursor.getInt(4);
					return item;
				}
				else {
					return null;
				}
			} finally {
				cursor.close();
			}
		}
	}
	
	/** 更新数据库点
	 * @param id
	 * @param duration 
	 * @param start 
	 * @param end 
	 * @param status 原记录状态，为2时重置为0
	 */
	private void updateRecord(int id, long duration, int start, int end, int status) {
		ContentValues values = new ContentValues();
		values.put(StatisticsTable.COLUMN_PLAYED, duration);
		values.put(StatisticsTable.COLUMN_START, start);
		values.put(StatisticsTable.COLUMN_END, end);
		// Only status 2 is changed; rows at 0, 1 or 3 keep their status, so new play time does not
		// disturb a row whose upload was submitted.
		if (status == 2) {
			values.put(StatisticsTable.COLUMN_STATUS, 0);
		}
		String whereClause = "_id=?";
		String[] whereArgs = new String[] {String.valueOf(id)};
		int count = StatisticsTable.update(database, values, whereClause, whereArgs);
		// Updating by _id should touch exactly one row; any other count is logged, not thrown.
		if (count != 1) {
			TrackerLog.error(name, "update TBStatistics error count:" + count);
		}
	}
	
	private void insertRecord(long time, long duration, int start, int end) {
		ContentValues values = new ContentValues();
		values.put(StatisticsTable.COLUMN_PLAYED, duration);
		values.put(StatisticsTable.COLUMN_TIME, time);
		values.put(StatisticsTable.COLUMN_START, start);
		values.put(StatisticsTable.COLUMN_END, end);
		// Key, version and device id are written only when the row is first inserted; later
		// updates leave them as they were.
		values.put(StatisticsTable.COLUMN_APP_KEY, context.getAppKey());
		values.put(StatisticsTable.COLUMN_APP_VER, context.getAppVersion());
		values.put(StatisticsTable.COLUMN_DEVICE_ID, context.getDeviceId());
		
		// insert returns -1 on failure, which is logged, and execute still completes normally.
		long id = StatisticsTable.insert(database, values);
		if (id == -1) {
			TrackerLog.error(name, "insert TBStatistics failed");
		}
	}
	
	@Override
	void execute() throws TrackerException {
		// Every session with the same start-of-day value lands in one row, so the time column acts
		// as the key.
		long startTime = SystemUtils.startOfDaySeconds();
		StatisticsRecord item = queryRecord(startTime);
		if (item == null) {
			insertRecord(startTime, this.duration, this.start, this.end);
		}
		else {
			// Example: a stored row with played 120, start 2, end 1 plus a task with 30, 1, 1 is
			// written back as 150, 3, 2.
			long duration = item.played + this.duration;
			int start = item.start + this.start;
			int end = item.end + this.end;
			updateRecord(item.id, duration, start, end, item.status);
		}
	}
}
