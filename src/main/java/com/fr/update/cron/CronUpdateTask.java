package com.fr.update.cron;

import com.fr.update.task.UpdateTask;

/**
 * An update task that CronTaskRunner runs when the controller starts.
 */
public interface CronUpdateTask extends UpdateTask {
}
