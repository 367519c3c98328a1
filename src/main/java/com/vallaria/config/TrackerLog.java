package com.vallaria.config;

import com.vallaria.util.Logger;

/** 日志工具类 */
public class TrackerLog extends Logger {

}
