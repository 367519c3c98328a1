package com.vallaria.tracker.storage;

import com.vallaria.util.BaseLog;

/** 存储模块日志 */
public class Logger extends BaseLog {

}
