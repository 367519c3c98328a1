package com.vallaria.tracker.storage;

/** 安装信息 */
public class Installation {

  /** 自增ID */
  public int id;

  /** app key, base64 */
  public String appKey;

  /** app版本, base64 */
  public String appVersion;

  /** 渠道, base64 */
  public String channel;

  /** 设备id, base64 */
  public String deviceId;

  /** 客户端时间 */
  public long time;

  /** 数据状态 */
  public int status;
}
