package com.vallaria.tracker.task;

import com.vallaria.tracker.util.BaseLog;

public class TrackerLog extends BaseLog {
}
