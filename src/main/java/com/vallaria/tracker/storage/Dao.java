/*
 * Runs each insert, update, delete or query against the helper's database, taking a writable one
 * for changes and a readable one for queries.
 */
package com.vallaria.tracker.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** 数据库操作类 */
public class Dao {
  private DbHelper helper;

  public Dao(DbHelper helper) {
    this.helper = helper;
  }

  public int update(String table, ContentValues values, String selection, String[] args) {
    SQLiteDatabase db = helper.getWritableDatabase();
    return db.update(table, values, selection, args);
  }

  public int delete(String table, String selection, String[] args) {
    SQLiteDatabase db = helper.getWritableDatabase();
    return db.delete(table, selection, args);
  }

  /**
   * Passes null as the null-column hack, so values must hold at least one column.
   * SQLiteDatabase.insert returns -1 on failure.
   */
  public long insert(String table, ContentValues values) {
    SQLiteDatabase db = helper.getWritableDatabase();
    return db.insert(table, null, values);
  }

  /**
   * The caller owns the returned cursor and must close it.
   */
  public Cursor query(String table, String[] columns, String selection, String[] args) {
    SQLiteDatabase db = helper.getReadableDatabase();
    return db.query(table, columns, selection, args, null, null, null);
  }
}
