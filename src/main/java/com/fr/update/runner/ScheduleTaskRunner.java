package com.fr.update.runner;

import com.fr.scheduler.ScheduleJobManager;
import org.quartz.JobKey;

public abstract class ScheduleTaskRunner {

    public abstract void run();

    /**
     * Removes an existing job under the key; true when the key is then free.
     */
    protected boolean clearIfExist(JobKey jobKey) {
        return ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());
    }
}
