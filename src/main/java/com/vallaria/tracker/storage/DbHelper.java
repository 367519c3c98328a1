/*
 * Opens the tracker's SQLite database at schema version 3 through SQLiteOpenHelper. A new database
 * gets all four tables from onCreate. onUpgrade adds the tables that older versions lacked, each
 * step in its own transaction. Table and column names come from the table classes, so their static
 * fields are initialized when these statements are built.
 */
package com.vallaria.tracker.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallaria.util.SequenceNamer;

/** 数据库辅助类 */
public class DbHelper extends SQLiteOpenHelper {
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. onCreate must then
   * create the newest schema, and onUpgrade needs a step from the previous version.
   */
  private static final int DB_VERSION = 3;
  private static final String DB_NAME = SequenceNamer.hashWithPrefix("vallaria_tracker.db");

  /**
   * Column order here need not match COLUMNS, since queries name their columns; it is fromCursor
   * that relies on COLUMNS order.
   */
  private static final String CREATE_INSTALLATION =
      "CREATE TABLE "
          + InstallationTable.TABLE_NAME
          + " (_id INTEGER PRIMARY KEY, "
          + InstallationTable.COLUMN_APP_KEY
          + " TEXT NOT NULL, "
          + InstallationTable.COLUMN_APP_VER
          + " TEXT NOT NULL, "
          + InstallationTable.COLUMN_APP_CHA
          + " TEXT NOT NULL, "
          + InstallationTable.COLUMN_DEVICE_ID
          + " TEXT NOT NULL, "
          + InstallationTable.COLUMN_TIME
          + " LONG, "
          + InstallationTable.COLUMN_STATUS
          + " INTEGER DEFAULT 0);";

  private static final String CREATE_STATISTICS =
      "CREATE TABLE "
          + StatisticsTable.TABLE_NAME
          + " (_id INTEGER PRIMARY KEY, "
          + StatisticsTable.COLUMN_APP_KEY
          + " TEXT NOT NULL, "
          + StatisticsTable.COLUMN_APP_VER
          + " TEXT NOT NULL, "
          + StatisticsTable.COLUMN_DEVICE_ID
          + " TEXT NOT NULL, "
          + StatisticsTable.COLUMN_TIME
          + " LONG, "
          + StatisticsTable.COLUMN_PLAYED
          + " INT, "
          + StatisticsTable.COLUMN_START
          + " INT, "
          + StatisticsTable.COLUMN_END
          + " INT, "
          + StatisticsTable.COLUMN_STATUS
          + " INTEGER DEFAULT 0);";

  /**
   * The same statement is built again in createAdStrategyTable. A change to this table must be
   * made in both places, or upgraded and fresh databases will differ.
   */
  private static final String CREATE_AD_STRATEGY =
      "CREATE TABLE "
          + AdStrategyTable.TABLE_NAME
          + " (_id INTEGER PRIMARY KEY, "
          + AdStrategyTable.COLUMN_TYPE
          + " INTEGER, "
          + AdStrategyTable.COLUMN_DURATION
          + " INTEGER, "
          + AdStrategyTable.COLUMN_LAST_TIME
          + " INTEGER);";

  /**
   * The same holds for createUpgradeTable: keep the two statements identical.
   */
  private static final String CREATE_UPGRADE =
      "CREATE TABLE "
          + UpgradeTable.TABLE_NAME
          + " (_id INTEGER PRIMARY KEY, "
          + UpgradeTable.COLUMN_VER_CODE
          + " INTEGER, "
          + UpgradeTable.COLUMN_VER_NAME
          + " TEXT, "
          + UpgradeTable.COLUMN_MD5
          + " TEXT, "
          + UpgradeTable.COLUMN_SIZE
          + " INTEGER, "
          + UpgradeTable.COLUMN_DATE
          + " LONG, "
          + UpgradeTable.COLUMN_BLOCKS
          + " TEXT, "
          + UpgradeTable.COLUMN_INFO_TIME
          + " LONG, "
          + UpgradeTable.COLUMN_FILE_PATH
          + " TEXT);";

  private static DbHelper instance;

  private DbHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  /**
   * One helper per process, built with the context of the first call; contexts passed later are
   * ignored.
   */
  public static DbHelper getInstance(Context context) {
    if (instance == null) {
      instance = new DbHelper(context);
    }
    return instance;
  }

  private void createAdStrategyTable(SQLiteDatabase db) {
    db.execSQL(
        "CREATE TABLE "
            + AdStrategyTable.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY, "
            + AdStrategyTable.COLUMN_TYPE
            + " INTEGER, "
            + AdStrategyTable.COLUMN_DURATION
            + " INTEGER, "
            + AdStrategyTable.COLUMN_LAST_TIME
            + " INTEGER);");
  }

  private void createUpgradeTable(SQLiteDatabase db) {
    db.execSQL(
        "CREATE TABLE "
            + UpgradeTable.TABLE_NAME
            + " (_id INTEGER PRIMARY KEY, "
            + UpgradeTable.COLUMN_VER_CODE
            + " INTEGER, "
            + UpgradeTable.COLUMN_VER_NAME
            + " TEXT, "
            + UpgradeTable.COLUMN_MD5
            + " TEXT, "
            + UpgradeTable.COLUMN_SIZE
            + " INTEGER, "
            + UpgradeTable.COLUMN_DATE
            + " LONG, "
            + UpgradeTable.COLUMN_BLOCKS
            + " TEXT, "
            + UpgradeTable.COLUMN_INFO_TIME
            + " LONG, "
            + UpgradeTable.COLUMN_FILE_PATH
            + " TEXT);");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(CREATE_INSTALLATION);
    db.execSQL(CREATE_STATISTICS);
    db.execSQL(CREATE_AD_STRATEGY);
    db.execSQL(CREATE_UPGRADE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Logger.info(
        "TrackerDBHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);
    // Steps run from the old version upward. Case 1 falls through to case 2, so a version 1
    // database gets the strategy table and then the upgrade table, while a version 2 database gets
    // only the upgrade table.
    switch (oldVersion) {
      case 1:
        if (newVersion <= 1) return;
        db.beginTransaction();
        try {
          createAdStrategyTable(db);
          db.setTransactionSuccessful();
        } catch (Throwable e) {
          Logger.error("TrackerDBHelper", e.getMessage());
          // A failed step throws, so the upgrade table is not attempted on top of it and the
          // version stays for the next open to retry.
          throw e;
        } finally {
          db.endTransaction();
        }
        // 成功后继续升级到版本3
      case 2:
        if (newVersion <= 2) break;
        db.beginTransaction();
        try {
          createUpgradeTable(db);
          db.setTransactionSuccessful();
        } catch (Throwable e) {
          // A failure here is logged and thrown, so the version does not advance.
          Logger.error("TrackerDBHelper", e.getMessage());
          throw e;
        } finally {
          db.endTransaction();
        }
        break;
      // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than DB_VERSION, so
      // this case is reached only once DB_VERSION is raised above 3.
      case 3:
        break;
      // Any other old version is only logged, and the schema is left as it is.
      default:
        Logger.error("TrackerDBHelper", "Unknown old database version " + oldVersion);
        break;
    }
  }
}
