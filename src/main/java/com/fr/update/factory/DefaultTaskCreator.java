/*
 * Supplies update tasks from the UpdateTaskAttr given at construction: the launch task is a new
 * DefaultLaunchTask built on that attr, while the cron task is left to the parent class.
 */
package com.fr.update.factory;

import com.fr.update.base.UpdateTaskAttr;
import com.fr.update.cron.CronUpdateTask;
import com.fr.update.task.DefaultLaunchTask;
import com.fr.update.task.UpdateTask;

import org.jetbrains.annotations.Nullable;

public class DefaultTaskCreator extends AbstractUpdateTaskCreator {
    private UpdateTaskAttr attr;
    public DefaultTaskCreator(UpdateTaskAttr attr) {
        this.attr = attr;
    }
    @Nullable
    @Override
    public CronUpdateTask cronTask() {
        return super.cronTask();
    }

    @Nullable
    @Override
    public UpdateTask launchTask() {
        return new DefaultLaunchTask(attr);
    }
}
