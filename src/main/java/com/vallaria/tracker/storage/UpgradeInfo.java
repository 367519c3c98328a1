package com.vallaria.tracker.storage;

/** 升级信息 */
public class UpgradeInfo {

  /** 自增ID */
  public int id;

  /** 云端版本号 */
  public int verCode;

  /** 云端版本显示 */
  public String verName;

  /** 云端下载包md5 */
  public String md5;

  /** 云端下载包大小 */
  public int size;

  /** 云端发布时间 */
  public long date;

  /** 分块信息 */
  public String blocks;

  /** 获取更新信息的时间 */
  public long infoTime;

  /** 升级安装包路径 */
  public String filePath;
}
