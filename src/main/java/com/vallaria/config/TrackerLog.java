package com.vallaria.config;

import com.vallaria.util.LphLog;

/** 日志工具类 */
public class TrackerLog extends LphLog {

}
