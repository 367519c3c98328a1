package com.vallaria.tracker.storage;

import com.vallaria.util.LphLog;

/** 存储模块日志 */
public class Logger extends LphLog {

}
