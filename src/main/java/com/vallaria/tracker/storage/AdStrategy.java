/*
 * Keeps ad strategies in memory, keyed by type. They are loaded once from the strategy table when
 * the shared instance is built, with a single built-in type 0 entry used when the table yields
 * nothing. Callers read copies or ask whether a type's window, duration seconds from lastTime, has
 * passed. disable() restarts that window both in memory and in the table. Instance methods lock
 * the instance, while getInstance and reset lock the class.
 */
package com.vallaria.tracker.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

/** 广告策略管理 */
public class AdStrategy {
  private static AdStrategy instance;
  private Dao dao;
  private HashMap<Integer, Strategy> strategies;

  private AdStrategy(DbHelper dbHelper) {
    this.dao = new Dao(dbHelper);
    this.strategies = loadStrategies(this.dao);
    clampDuration();
  }

  public synchronized static AdStrategy getInstance(DbHelper dbHelper) {
    if (instance == null) {
      instance = new AdStrategy(dbHelper);
    }
    return instance;
  }

  /**
   * A later row with the same type replaces an earlier one. A null cursor and an empty table both
   * give the defaults, which exist only in memory, so disable(0) on them updates no row and logs
   * the count.
   */
  private HashMap<Integer, Strategy> loadStrategies(Dao dao) {
    Cursor cursor = AdStrategyTable.query(dao, AdStrategyTable.COLUMNS, null, null);
    if (cursor == null) {
      Logger.error("AdStrategy", "query TBAdStrategy cursor null");
      return defaultStrategies();
    }
    try {
      HashMap<Integer, Strategy> strategies = new HashMap<>();
      for (; cursor.moveToNext(); ) {
        Strategy strategy = AdStrategyTable.fromCursor(cursor);
        strategies.put(strategy.type, strategy);
      }
      if (strategies.isEmpty()) strategies = defaultStrategies();
      return strategies;
    } finally {
      cursor.close();
    }
  }

  public synchronized static void reset() {
    instance = null;
  }

  /**
   * Only type 0 is bounded, to 600..432000 seconds (10 minutes to 5 days): a stored 300 becomes
   * 600 and 1,000,000 becomes 432000. So type 0 never keeps 0xFFFFFF and always expires.
   */
  private void clampDuration() {
    Strategy app = strategies.get(0);
    if (app != null) {
      app.duration = Math.min(app.duration, 5 * 24 * 60 * 60);
      app.duration = Math.max(app.duration, 10 * 60);
    }
  }

  private HashMap<Integer, Strategy> defaultStrategies() {
    HashMap<Integer, Strategy> strategies = new HashMap<>();
    Strategy strategy = new Strategy();
    strategy.id = 0;
    strategy.type = 0;
    strategy.duration = 24 * 60 * 60;
    strategy.lastTime = 0;
    strategies.put(strategy.type, strategy);
    return strategies;
  }

  /**
   * Returns a copy, so callers cannot change the cached entry.
   */
  public synchronized Strategy getStrategy(int type) {
    Strategy strategy = strategies.get(type);
    return (strategy == null) ? null : strategy.copy();
  }

  /**
   * Unknown types and a duration of 0xFFFFFF give Integer.MAX_VALUE. Otherwise the result turns
   * negative after expiry: lastTime 1000, duration 600 and now 1700 give -100.
   */
  public synchronized int getRemainingSeconds(int type) {
    Strategy strategy = strategies.get(type);
    if (strategy == null) return Integer.MAX_VALUE;
    if (strategy.duration == 0xFFFFFF) return Integer.MAX_VALUE;
    long now = System.currentTimeMillis() / 1000L;
    return (int) ((strategy.lastTime + strategy.duration) - now);
  }

  /**
   * Unknown types never expire. The comparison is strict, so at exactly lastTime + duration the
   * type is not yet expired.
   */
  public synchronized boolean isExpired(int type) {
    Strategy strategy = strategies.get(type);
    if (strategy == null) return false;
    if (strategy.duration == 0xFFFFFF) return false;
    long now = System.currentTimeMillis() / 1000L;
    return now > (strategy.lastTime + strategy.duration);
  }

  /**
   * Sets lastTime to now, so isExpired stays false for the next duration seconds. Rows are matched
   * by type, and any update count other than one is logged.
   */
  public synchronized void disable(int type) {
    Strategy strategy = strategies.get(type);
    if (strategy == null) return;
    long now = System.currentTimeMillis() / 1000L;
    strategy.lastTime = (int) now;
    ContentValues cv = new ContentValues();
    cv.put(AdStrategyTable.COLUMN_LAST_TIME, now);
    String selection = AdStrategyTable.COLUMN_TYPE + "=?";
    String[] args = {String.valueOf(type)};
    int rs = AdStrategyTable.update(dao, cv, selection, args);
    if (rs != 1) {
      Logger.error("AdStrategy", "disable ad currently count:" + rs + " type:" + type);
    }
  }
}
