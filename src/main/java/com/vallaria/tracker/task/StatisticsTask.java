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
	private int successCount;
	private int failCount;

	/** 构造器
	 * @param context
	 * @param duration 广告播放时长
	 * @param successCount 广告成功播放次数
	 * @param failCount 广告未成功播放次数
	 */
	public StatisticsTask(TrackerManager context, long duration, int successCount, int failCount) {
		super(context);
		this.duration = duration;
		this.successCount = successCount;
		this.failCount = failCount;
	}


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
					item.time = cursor.getLong(1);
					item.successCount = cursor.getInt(2);
					item.failCount = cursor.getInt(3);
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
	 * @param plTimes 
	 * @param plTimesSec 
	 * @param status 原记录状态，为2时重置为0
	 */
	private void updateRecord(int id, long duration, int plTimes, int plTimesSec, int status) {
		ContentValues values = new ContentValues();
		values.put(StatisticsTable.COLUMN_PLAYED, duration);
		values.put(StatisticsTable.COLUMN_START, plTimes);
		values.put(StatisticsTable.COLUMN_END, plTimesSec);
		if (status == 2) {
			values.put(StatisticsTable.COLUMN_STATUS, 0);
		}
		String whereClause = "_id=?";
		String[] whereArgs = new String[] {String.valueOf(id)};
		int count = StatisticsTable.update(database, values, whereClause, whereArgs);
		if (count != 1) {
			TrackerLog.error(name, "update TBStatistics error count:" + count);
		}
	}
	
	private void insertRecord(long time, long duration, int plTimes, int plTimesSec) {
		ContentValues values = new ContentValues();
		values.put(StatisticsTable.COLUMN_PLAYED, duration);
		values.put(StatisticsTable.COLUMN_TIME, time);
		values.put(StatisticsTable.COLUMN_START, plTimes);
		values.put(StatisticsTable.COLUMN_END, plTimesSec);
		values.put(StatisticsTable.COLUMN_APP_KEY, context.getAppKey());
		values.put(StatisticsTable.COLUMN_APP_VER, context.getAppVersion());
		values.put(StatisticsTable.COLUMN_DEVICE_ID, context.getDeviceId());
		
		long id = StatisticsTable.insert(database, values);
		if (id == -1) {
			TrackerLog.error(name, "insert TBStatistics failed");
		}
	}
	
	@Override
	void execute() throws TrackerException {
		long startTime = SystemUtils.startOfDaySeconds();
		StatisticsRecord item = queryRecord(startTime);
		if (item == null) {
			insertRecord(startTime, this.duration, this.successCount, this.failCount);
		}
		else {
			long duration = item.time + this.duration;
			int plTimes = item.successCount + this.successCount;
			int plTimesSec = item.failCount + this.failCount;
			updateRecord(item.id, duration, plTimes, plTimesSec, item.status);
		}
	}
}
