/*
 * Keeps the device id and an upgrade time in one private SharedPreferences file, and each get and
 * set opens that file by name.
 */
package com.vallaria.tracker.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallaria.util.SequenceNamer;

/** 应用设置 */
public class Prefs {

  /** 属性文件名 */
  private static final String PREFS_NAME =
      SequenceNamer.hashWithPrefix("vallaria_tracker");

  private static final String KEY_DEVICE_ID = SequenceNamer.hashWithPrefix("key_device_id");
  private static final String KEY_UPGRADE_TIME = SequenceNamer.hashWithPrefix("key_upgrade_time");

  /** 获取设备ID */
  public static String getDeviceId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Returns "" when nothing was saved, which TrackerManager treats as empty and replaces with a
    // new id.
    return prefs.getString(KEY_DEVICE_ID, "");
  }

  /** 保存设备ID */
  public static void setDeviceId(Context context, String deviceId) {
    // apply() updates the in-memory copy at once and writes to disk in the background, so a
    // following getDeviceId in the same process already sees the value.
    context
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .edit()
        .putString(KEY_DEVICE_ID, deviceId)
        .apply();
  }

  /** 获取升级时间 */
  public static long getUpgradeTime(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Returns 0 when no upgrade time has been saved.
    return prefs.getLong(KEY_UPGRADE_TIME, 0);
  }

  /** 保存升级时间 */
  public static void setUpgradeTime(Context context, long time) {
    context
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .edit()
        .putLong(KEY_UPGRADE_TIME, time)
        .apply();
  }
}
