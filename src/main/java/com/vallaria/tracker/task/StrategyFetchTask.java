/*
 * Builds a StrategyRequestJob from the app key, version and channel and submits it to the session
 * as both job and callback.
 */
package com.vallaria.tracker.task;

import com.vallaria.config.TrackerManager;

public class StrategyFetchTask extends TrackerTask {

    public StrategyFetchTask(TrackerManager context) {
        super(context);
    }

    @Override
    void execute() {
        String appKey = context.getAppKey();
        String appVersion = context.getAppVersion();
        String channel = context.getChannelId();
        StrategyRequestJob task = new StrategyRequestJob(this,appKey,appVersion,channel);
        context.getSession().submit(task, task);
    }
}
