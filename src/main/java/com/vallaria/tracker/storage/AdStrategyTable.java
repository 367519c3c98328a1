/*
 * Names the ad strategy table and its columns, maps its rows to Strategy objects and passes reads
 * and writes through Dao.
 */
package com.vallaria.tracker.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.vallaria.util.SequenceNamer;

/** 广告策略数据库表 */
public class AdStrategyTable {
  public static final String TABLE_NAME = SequenceNamer.hashWithPrefix("ad_strategy");
  /**
   * Declared before the column fields because static initializers run in textual order; placed
   * below them, codec would still be null when nextName is called.
   */
  private static final SequenceNamer codec = new SequenceNamer();
  public static final String COLUMN_TYPE = codec.nextName("type");
  public static final String COLUMN_DURATION = codec.nextName("duration");
  public static final String COLUMN_LAST_TIME = codec.nextName("last_time");
  public static final String[] COLUMNS = {
    "_id", COLUMN_TYPE, COLUMN_DURATION, COLUMN_LAST_TIME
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
   * Reads by position, so the cursor's columns must be in COLUMNS order: _id, type, duration, last
   * time.
   */
  public static Strategy fromCursor(Cursor cursor) {
    Strategy strategy = new Strategy();
    strategy.id = cursor.getInt(0);
    strategy.type = cursor.getInt(1);
    strategy.duration = cursor.getInt(2);
    strategy.lastTime = cursor.getInt(3);
    return strategy;
  }
}
