/*
 * Holds the process-wide tracking state. init() derives the encoded app key, channel, device id
 * and version, opens the shared database helper, starts a TaskRunner and submits the startup
 * tasks, each of which receives this manager. The timing calls and recordLaunch turn play time and
 * launches into StatisticsTask submissions on that same runner. Every getter returns null until
 * init() has run. recordLaunch and restartTiming dereference the runner, so they need init()
 * first. Ad strategy and upgrade state are also reached through this object.
 */
package com.vallaria.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.vallaria.tracker.storage.AdStrategy;
import com.vallaria.tracker.storage.DbHelper;
import com.vallaria.tracker.storage.Prefs;
import com.vallaria.tracker.storage.UpgradeChecker;
import com.vallaria.tracker.task.InstallationInsertTask;
import com.vallaria.tracker.task.InstallationTask;
import com.vallaria.tracker.task.ResetTablesTask;
import com.vallaria.tracker.task.StatisticsTask;
import com.vallaria.tracker.task.StatisticsUploadTask;
import com.vallaria.tracker.task.StrategyCheckTask;
import com.vallaria.tracker.task.TaskRunner;
import com.vallaria.tracker.task.UpgradeCheckTask;
import com.vallaria.util.DeviceIdMaker;
import com.vallaria.util.SequenceNamer;
import com.vallaria.util.StringUtils;
import com.vallaria.util.TaskScheduler;

/** 应用分析 */
public class TrackerManager {
  /** 单例 */
  private static TrackerManager instance;

  /** 获取单例 */
  public static TrackerManager getInstance() {
    // Created on the first call and returned unchanged afterwards; init() must still be called on
    // it before use.
    if (instance == null) instance = new TrackerManager();
    return instance;
  }

  private TrackerManager() {}

  /** app key, base64 */
  private String appKey;
  /** 渠道, base64 */
  private String channelId;
  /** 设备ID, base64 */
  private String deviceId;
  /** app版本 */
  private String appVersion;
  /** 上下文 */
  private Context context;

  /** 数据库帮助类 */
  private DbHelper dbHelper;
  /** 任务调度器 */
  private TaskRunner dispatcher;
  /** 会话调度器 */
  private TaskScheduler session;
  /** 计时开始时间, ms */
  private long playStartTime;
  /** 升级信息管理器 */
  private UpgradeChecker upgradeInfo;

  /**
   * Queues the startup work in a fixed order, table reset first and statistics upload last;
   * whether they run one after another depends on TaskRunner. It is called only from init(), after
   * dispatcher has been started and every field is set.
   */
  private void initTasks() {
    dispatcher.submit(new ResetTablesTask(this));
    dispatcher.submit(new StrategyCheckTask(this));
    dispatcher.submit(new InstallationInsertTask(this));
    dispatcher.submit(new InstallationTask(this));
    dispatcher.submit(new UpgradeCheckTask(this));
    dispatcher.submit(new StatisticsUploadTask(this));
  }

  /** 获取app版本, base64编码 */
  private String findAppVersion() {
    PackageManager pm = context.getPackageManager();
    // Falls back to "0.0.0" both when the package lookup throws and when versionName is null or
    // empty. Either way the result goes through encodeBase64, like the other identity fields.
    String appVersion = "0.0.0";
    try {
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      appVersion = pi.versionName;
      if (StringUtils.isEmpty(appVersion)) {
        TrackerLog.error("TrackerManager", "can not get application version name");
        appVersion = "0.0.0";
      }
    } catch (NameNotFoundException e) {
      TrackerLog.error("TrackerManager", "findAppVersion", e);
    }
    return SequenceNamer.encodeBase64(appVersion);
  }

  /** 在meta data中获取 channel, base64编码 */
  private String findChannelId() {
    // "0000" is kept only when the package lookup fails. A missing meta-data key, or no meta-data
    // at all, reads as 0, giving "0000" too. Ids are zero-padded to four digits, so 7 becomes
    // "0007".
    String channelId = "0000";
    try {
      PackageManager packageManager = context.getPackageManager();
      String packageName = context.getPackageName();
      ApplicationInfo info =
          packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      int id = info.metaData == null ? 0 : info.metaData.getInt("VALLARIA_CHANNEL_ID");
      channelId = String.format("%04d", id);
    } catch (NameNotFoundException e) {
      TrackerLog.error("TrackerManager", "initialize", e);
    }
    // Encoded like appKey and deviceId, so every identity string kept on the manager has the same
    // form.
    return SequenceNamer.encodeBase64(channelId);
  }

  /** 从缓存中获取设备ID, base64编码 */
  private String loadDeviceId() {
    // The preference holds the already encoded id, so a stored value is returned as is. Only a
    // freshly made id goes through encodeBase64 before it is saved. Once saved, every later init
    // reuses it instead of asking DeviceIdMaker again.
    String deviceId = Prefs.getDeviceId(context);
    if (StringUtils.isEmpty(deviceId)) {
      deviceId = SequenceNamer.encodeBase64(DeviceIdMaker.getDeviceId(context));
      Prefs.setDeviceId(context, deviceId);
    }
    return deviceId;
  }

  /** 初始化 */
  public void init(Context context, String appKey) {
    // Rejects a null context or an empty key before any field is touched, so a failed call leaves
    // the manager as it was.
    if (context == null || StringUtils.isEmpty(appKey)) {
      throw new IllegalArgumentException("context or app key empty");
    }
    // Order matters here. context must be set before the lookups below, and dbHelper before
    // UpgradeChecker, whose constructor reads it through getDbHelper(). initTasks() runs last, so
    // every field is set before any task is queued.
    this.context = context;
    this.appKey = SequenceNamer.encodeBase64(appKey);
    this.channelId = findChannelId();
    this.deviceId = loadDeviceId();
    this.appVersion = findAppVersion();
    this.dbHelper = DbHelper.getInstance(context);
    this.dispatcher = new TaskRunner();
    dispatcher.start();
    this.upgradeInfo = new UpgradeChecker(this, context);
    this.session = new TaskScheduler();

    // 初始化任务
    initTasks();
  }

  /** 获取app key */
  public String getAppKey() {
    return appKey;
  }

  /** 获取渠道 */
  public String getChannelId() {
    return channelId;
  }

  /** 获取设备ID */
  public String getDeviceId() {
    return deviceId;
  }

  /** 获取app版本 */
  public String getAppVersion() {
    return appVersion;
  }

  /** 获取上下文 */
  public Context getContext() {
    return context;
  }

  /** 获取数据库帮助类 */
  public DbHelper getDbHelper() {
    return dbHelper;
  }

  /** 获取会话调度器 */
  public TaskScheduler getSession() {
    return session;
  }

  /** 获取任务调度器 */
  public TaskRunner getDispatcher() {
    return dispatcher;
  }

  /**
   * Marks the start of a timed span in wall-clock milliseconds; calling it again before stopTiming
   * just moves the start.
   */
  public void startTiming() {
    playStartTime = System.currentTimeMillis();
  }

  /**
   * Returns the seconds since startTiming, truncated by integer division, so 2,999 ms gives 2. It
   * returns 0 while no span is open (playStartTime is 0) and when the clock has moved back before
   * the start.
   */
  private long getActiveTime() {
    long activeTime = 0;
    if (playStartTime != 0) {
      activeTime = (System.currentTimeMillis() - playStartTime) / 1000;
      if (activeTime < 0) {
        TrackerLog.error("TrackerManager", "get active playing time error:" + activeTime);
        activeTime = 0;
      }
    }
    return activeTime;
  }

  /**
   * Spans under one second are dropped, since activeTime is then 0. playStartTime is cleared
   * either way, so a second stopTiming submits nothing.
   */
  public void stopTiming() {
    long activeTime = getActiveTime();
    if (activeTime > 0) {
      dispatcher.submit(new StatisticsTask(this, activeTime, 0, 0));
    }
    playStartTime = 0;
  }

  /**
   * Submits a record with 0 seconds and the third StatisticsTask argument set to 1.
   */
  public void recordLaunch() {
    dispatcher.submit(new StatisticsTask(this, 0, 1, 0));
  }

  /**
   * Unlike stopTiming, it submits even when activeTime is 0, which includes the case where no span
   * was open. It sets the last argument to 1 and opens a new span right away.
   */
  public void restartTiming() {
    long activeTime = getActiveTime();
    playStartTime = System.currentTimeMillis();
    dispatcher.submit(new StatisticsTask(this, activeTime, 0, 1));
  }

  /**
   * Returns the cached AdStrategy. The dbHelper passed here is used only when no instance exists
   * yet, that is, on the first call or after clearAdStrategy().
   */
  public AdStrategy getAdStrategy() {
    return AdStrategy.getInstance(dbHelper);
  }

  /**
   * Drops the cached strategies, so the next getAdStrategy() reloads them from the database.
   */
  public void clearAdStrategy() {
    AdStrategy.reset();
  }

  public UpgradeChecker getUpgradeInfo() {
    return upgradeInfo;
  }
}
