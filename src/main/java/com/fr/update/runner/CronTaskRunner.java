/*
 * Runs each loaded cron task in load order, calling before, execute and finish on one task before
 * moving on to the next.
 */
package com.fr.update.runner;

import com.fr.update.ResourceUpdateBridge;
import com.fr.update.cron.CronUpdateTask;

public class CronTaskRunner extends ScheduleTaskRunner {

    @Override
    public void run() {
        for (CronUpdateTask task : ResourceUpdateBridge.getInstance().getLoader().cronTasks()) {
            task.before();
            task.execute();
            task.finish();
        }
    }
}
