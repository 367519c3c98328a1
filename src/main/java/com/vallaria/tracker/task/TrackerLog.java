/*
 * Subclass of BaseLog that adds nothing of its own.
 */
package com.vallaria.tracker.task;

import com.vallaria.util.BaseLog;

public class TrackerLog extends BaseLog {
}
