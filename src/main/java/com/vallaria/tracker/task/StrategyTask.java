/*
 * Stores a downloaded ad strategy list: on an OK result, each integer in the response's strategy
 * array is split into a type and a duration and written to the strategy table by type. If no entry
 * has type 0, a type-0 entry with duration 86400 is added, and context.clearAdStrategy is called
 * after any non-empty list is saved.
 */
package com.vallaria.tracker.task;

import android.content.ContentValues;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.AdStrategyTable;
import com.vallaria.tracker.net.ResultCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划任务执行（步骤2）：将云端返回数据解析出来，存储到数据库
 */
class StrategyTask extends TrackerTask {

	final StrategyFetchTask owner;
	private StrategyResult result;
	
	/** 构造器
	 * @param owner 所属任务
	 * @param context 服务
	 * @param result 网络返回数据
	 */
	public StrategyTask(StrategyFetchTask owner, TrackerManager context, StrategyResult result) {
		super(context);
		this.owner = owner;
		this.result = result;
	}
	
	/** 存储计划
	 * @param strategy 一条（type+duration）计划策略数值
	 * @return 当前计划项是否是type为0的策略项
	 */
	private boolean saveStrategy(int strategy) {
		// The unsigned shift and mask take the top 8 bits as type and the low 24 bits as duration;
		// for example 0x01000E10 gives type 1 and duration 3600.
		int type = (strategy >>> 24) & 0xff;
		int duration = strategy & 0xFFFFFF;
		boolean isProducing = (type == 0);
		
		ContentValues values = new ContentValues();
		values.put(AdStrategyTable.COLUMN_DURATION, duration);
		// Only type 0 gets its last-time column set, to the current time in seconds, on each save.
		if (isProducing) {
			values.put(AdStrategyTable.COLUMN_LAST_TIME, System.currentTimeMillis() / 1000);
		}
		String whereClause = AdStrategyTable.COLUMN_TYPE + "=?";
		String[] whereArgs = {String.valueOf(type)};
		// A matching row is updated in place; if none matched, the type is added to the same
		// values and a new row is inserted. More than one match is only logged, and nothing is
		// inserted.
		int count = AdStrategyTable.update(database, values, whereClause, whereArgs);
		if (count > 1) {
			TrackerLog.error(name, "update TBAdStrategy error:" + count);
		}
		else if (count != 1) {
			values.put(AdStrategyTable.COLUMN_TYPE, type);
			long id = AdStrategyTable.insert(database, values);
			if (id == -1) {
				TrackerLog.error(name, "insert TBAdStrategy error");
			}
		}
		
		return isProducing;
	}
	
	/** 解析json数据中的"strategy"数组
	 * <pre>
	 * 每条策略的数值(int型)由2部分组成(type + duration)，其中高8位为type； 低24位为duration
	 * </pre>
	 * @param json 网络返回数据
	 * @return 策略项信息
	 */
	private int[] parseStrategies(JSONObject json) {
		int[] items;
		// A null body or a missing or malformed strategy array both yield an empty array, which
		// execute treats as nothing to save.
		if (json == null) {
			TrackerLog.error(name, "parse json empty, this case can not be possible");
			items = new int[0];
		}
		else {
			JSONArray array;
			try {
				array = json.getJSONArray("strategy");
				items = new int[array.length()];
				for (int i = 0; i < items.length; ++i) {
					items[i] = array.getInt(i);
				}
			} catch (JSONException e) {
				TrackerLog.error(name, "parse json error", e);
				items = new int[0];
			}
		}
		return items;
	}

	@Override
	void execute() {
		TrackerLog.debug(name, "download request state:" + result.status);
		if (result.status == ResultCode.OK) {
			int[] items = parseStrategies(result.body);
			// An empty list leaves the table untouched and skips clearAdStrategy.
			if (items.length > 0) {
				boolean produceExisted = false;
				for (int i = 0; i < items.length; ++i) {
					// |= records whether any entry had type 0 while still saving every entry; a
					// short-circuit || would skip the later saves.
					produceExisted |= saveStrategy(items[i]);
				}
				if (!produceExisted) {
					TrackerLog.error(name, "ad strategy must have a type 0 strategy");
					// 86400 has a zero top byte, so saveStrategy stores it as type 0 with duration
					// 86400.
					saveStrategy(86400);
				}
				context.clearAdStrategy();
			}
		}
	}
}
