/*
 * Makes an update's tasks: a required launch task, and no cron task unless a subclass overrides
 * cronTask.
 */
package com.fr.update.factory;

import com.fr.update.cron.CronUpdateTask;
import com.fr.update.task.UpdateTask;

public abstract class AbstractUpdateTaskCreator {

    public CronUpdateTask cronTask() {
        return null;
    }

    public abstract UpdateTask launchTask();
}
