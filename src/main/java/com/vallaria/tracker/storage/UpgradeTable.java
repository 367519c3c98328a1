/*
 * Names the upgrade table and its columns and maps rows to UpgradeInfo objects. Besides update,
 * insert and query, it also offers delete, all through Dao.
 */
package com.vallaria.tracker.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.vallaria.util.SequenceNamer;

/** 升级信息数据库表 */
public class UpgradeTable {
  public static final String TABLE_NAME = SequenceNamer.hashWithPrefix("upgrade");
  /**
   * Kept above the column constants because static initializers run in textual order and each
   * column calls nextName on it.
   */
  private static final SequenceNamer codec = new SequenceNamer();
  public static final String COLUMN_VER_CODE = codec.nextName("cloud_ver_code");
  public static final String COLUMN_VER_NAME = codec.nextName("cloud_ver_name");
  public static final String COLUMN_MD5 = codec.nextName("cloud_md5");
  public static final String COLUMN_SIZE = codec.nextName("cloud_size");
  public static final String COLUMN_DATE = codec.nextName("cloud_date");
  public static final String COLUMN_BLOCKS = codec.nextName("blocks");
  public static final String COLUMN_INFO_TIME = codec.nextName("info_time");
  public static final String COLUMN_FILE_PATH = codec.nextName("file_path");
  public static final String[] COLUMNS = {
    "_id",
    COLUMN_VER_CODE,
    COLUMN_VER_NAME,
    COLUMN_MD5,
    COLUMN_SIZE,
    COLUMN_DATE,
    COLUMN_BLOCKS,
    COLUMN_INFO_TIME,
    COLUMN_FILE_PATH
  };

  public static int update(Dao dao, ContentValues values, String selection, String[] args) {
    return dao.update(TABLE_NAME, values, selection, args);
  }

  public static int delete(Dao dao, String selection, String[] args) {
    return dao.delete(TABLE_NAME, selection, args);
  }

  public static long insert(Dao dao, ContentValues values) {
    return dao.insert(TABLE_NAME, values);
  }

  public static Cursor query(Dao dao, String[] columns, String selection, String[] args) {
    return dao.query(TABLE_NAME, columns, selection, args);
  }

  /**
   * Columns are read by position 0 to 8 in COLUMNS order. UpgradeChecker queries with COLUMNS, so
   * a new column must be appended to COLUMNS and to this method at the same index.
   */
  public static UpgradeInfo fromCursor(Cursor cursor) {
    UpgradeInfo ui = new UpgradeInfo();
    ui.id = cursor.getInt(0);
    ui.verCode = cursor.getInt(1);
    ui.verName = cursor.getString(2);
    ui.md5 = cursor.getString(3);
    ui.size = cursor.getInt(4);
    ui.date = cursor.getLong(5);
    ui.blocks = cursor.getString(6);
    ui.infoTime = cursor.getLong(7);
    ui.filePath = cursor.getString(8);
    return ui;
  }
}
