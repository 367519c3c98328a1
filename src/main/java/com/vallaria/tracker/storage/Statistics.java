package com.vallaria.tracker.storage;

/** 统计信息 */
public class Statistics {

  /** 自增ID */
  public int id;

  /** app key, base64 */
  public String appKey;

  /** app版本, base64 */
  public String appVersion;

  /** 设备id, base64 */
  public String deviceId;

  /** 客户端时间 */
  public long time;

  /**
   * Filled from positions 5 to 7 of StatisticsTable.COLUMNS.
   */
  public int played;

  public int start;

  public int end;

  /** 数据状态 */
  public int status;
}
