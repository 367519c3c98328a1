/*
 * Names the installation table and its columns. It builds the lookup by app key, version and
 * channel, maps rows to Installation objects and updates a row's status, all through Dao.
 */
package com.vallaria.tracker.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.vallaria.util.SequenceNamer;

/** 安装信息数据库表 */
public class InstallationTable {
  public static final String TABLE_NAME = SequenceNamer.hashWithPrefix("installation");
  /**
   * Placed ahead of the columns since static fields initialize top to bottom and nextName is
   * called on it.
   */
  private static final SequenceNamer codec = new SequenceNamer();
  public static final String COLUMN_APP_KEY = codec.nextName("app_key");
  public static final String COLUMN_APP_VER = codec.nextName("app_ver");
  public static final String COLUMN_APP_CHA = codec.nextName("app_cha");
  public static final String COLUMN_DEVICE_ID = codec.nextName("cli_device_id");
  public static final String COLUMN_TIME = codec.nextName("cli_time");
  public static final String COLUMN_STATUS = codec.nextName("status");
  public static final String[] COLUMNS = {
    "_id",
    COLUMN_APP_KEY,
    COLUMN_APP_VER,
    COLUMN_APP_CHA,
    COLUMN_DEVICE_ID,
    COLUMN_TIME,
    COLUMN_STATUS
  };

  public static int update(Dao dao, ContentValues values, String selection, String[] args) {
    return dao.update(TABLE_NAME, values, selection, args);
  }

  public static long insert(Dao dao, ContentValues values) {
    return dao.insert(TABLE_NAME, values);
  }

  /**
   * Matches all three values exactly, so callers must pass the same encoded strings that were
   * stored, such as the manager's base64 appKey, appVersion and channelId.
   */
  public static Cursor query(
      Dao dao, String[] columns, String appKey, String appVersion, String channel) {
    String where =
        COLUMN_APP_KEY + "=? AND " + COLUMN_APP_VER + "=? AND " + COLUMN_APP_CHA + "=?";
    String[] args = {appKey, appVersion, channel};
    return query(dao, columns, where, args);
  }

  public static Cursor query(Dao dao, String[] columns, String selection, String[] args) {
    return dao.query(TABLE_NAME, columns, selection, args);
  }

  /**
   * Positions 0 to 6 follow COLUMNS, so the cursor must come from a query using COLUMNS or the
   * same order.
   */
  public static Installation fromCursor(Cursor cursor) {
    Installation ins = new Installation();
    ins.id = cursor.getInt(0);
    ins.appKey = cursor.getString(1);
    ins.appVersion = cursor.getString(2);
    ins.channel = cursor.getString(3);
    ins.deviceId = cursor.getString(4);
    ins.time = cursor.getLong(5);
    ins.status = cursor.getInt(6);
    return ins;
  }

  /**
   * Updates by _id. A result of zero rows (no such id) or more than one is logged, not thrown.
   */
  public static void updateStatus(Dao dao, int id, int status) {
    ContentValues cv = new ContentValues();
    cv.put(COLUMN_STATUS, status);
    String selection = "_id=?";
    String[] args = {String.valueOf(id)};
    int rs = update(dao, cv, selection, args);
    if (rs != 1) Logger.error("TBInstallation", "updateStatus rs:" + rs + " id:" + id);
  }
}
