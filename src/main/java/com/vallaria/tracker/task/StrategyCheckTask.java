/*
 * Submits a StrategyFetchTask when the type 0 ad strategy has expired, comparing the current time
 * in seconds with lastTime plus duration.
 */
package com.vallaria.tracker.task;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.Strategy;

public class StrategyCheckTask extends TrackerTask {

    public StrategyCheckTask(TrackerManager context) {
        super(context);
    }

    @Override
    void execute() throws TrackerException {
        Strategy strategy = context.getAdStrategy().getStrategy(0);
        if (strategy == null) {
            TrackerLog.error(name, "type 0 strategy can not be empty, it has default value");
            throw new TrackerException();
        }
        //count timeout
        long time = System.currentTimeMillis() / 1000;
        // The check is strict: with lastTime 1000 and duration 3600, a fetch starts at 4601 but
        // not at 4600.
        if (time > strategy.duration + strategy.lastTime) {
            context.getDispatcher().submit(new StrategyFetchTask(context));
        }


    }
}
