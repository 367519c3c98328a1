/*
 * Names the statistics table and its columns, maps rows to Statistics objects and updates a row's
 * status, with every statement going through Dao.
 */
package com.vallaria.tracker.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.vallaria.util.SequenceNamer;

/** 统计信息数据库表 */
public class StatisticsTable {
  public static final String TABLE_NAME = SequenceNamer.hashWithPrefix("statistics");
  /**
   * Must stay above the column fields, because static initialization runs in source order and each
   * column calls nextName on it.
   */
  private static final SequenceNamer codec = new SequenceNamer();
  public static final String COLUMN_APP_KEY = codec.nextName("app_key");
  public static final String COLUMN_APP_VER = codec.nextName("app_ver");
  public static final String COLUMN_DEVICE_ID = codec.nextName("cli_device_id");
  public static final String COLUMN_TIME = codec.nextName("cli_time");
  public static final String COLUMN_PLAYED = codec.nextName("usr_played");
  public static final String COLUMN_START = codec.nextName("usr_start");
  public static final String COLUMN_END = codec.nextName("usr_end");
  public static final String COLUMN_STATUS = codec.nextName("status");
  public static final String[] COLUMNS = {
    "_id",
    COLUMN_APP_KEY,
    COLUMN_APP_VER,
    COLUMN_DEVICE_ID,
    COLUMN_TIME,
    COLUMN_PLAYED,
    COLUMN_START,
    COLUMN_END,
    COLUMN_STATUS
  };

  public static int update(Dao dao, ContentValues values, String selection, String[] args) {
    return dao.update(TABLE_NAME, values, selection, args);
  }

  public static long insert(Dao dao, ContentValues values) {
    return dao.insert(TABLE_NAME, values);
  }

  public static Cursor query(Dao dao, String[] columns, String selection, String[] args) {
    return dao.query(TABLE_NAME, columns, selection, args);
  }

  /**
   * Indices 0 to 8 follow COLUMNS: _id, key, version, device id, time, played, start, end, status.
   * A query with another column order would fill the wrong fields.
   */
  public static Statistics fromCursor(Cursor cursor) {
    Statistics stat = new Statistics();
    stat.id = cursor.getInt(0);
    stat.appKey = cursor.getString(1);
    stat.appVersion = cursor.getString(2);
    stat.deviceId = cursor.getString(3);
    stat.time = cursor.getLong(4);
    stat.played = cursor.getInt(5);
    stat.start = cursor.getInt(6);
    stat.end = cursor.getInt(7);
    stat.status = cursor.getInt(8);
    return stat;
  }

  /**
   * Sets the status of one row by _id; any result other than one row is logged and otherwise
   * ignored.
   */
  public static void updateStatus(Dao dao, int id, int status) {
    ContentValues cv = new ContentValues();
    cv.put(COLUMN_STATUS, status);
    String selection = "_id=?";
    String[] args = {String.valueOf(id)};
    int rs = update(dao, cv, selection, args);
    if (rs != 1) Logger.error("TBStatistics", "updateStatus rs:" + rs + " id:" + id);
  }
}
