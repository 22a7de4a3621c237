/*
 * Turns the task attributes of an update package into DefaultTaskCreators, then asks those
 * creators for launch tasks and cron tasks.
 */
package com.fr.update;

import com.fr.update.base.UpdateTaskAttr;
import com.fr.update.cron.CronUpdateTask;
import com.fr.update.factory.AbstractUpdateTaskCreator;
import com.fr.update.factory.DefaultTaskCreator;
import com.fr.update.task.UpdateTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one task creator per loaded task; a new load replaces the previous one.
 */
public class UpdateTaskLoader {

    /**
     * Volatile and replaced whole, so a reader sees either the old list or the new one, never a
     * partly built list.
     */
    private volatile List<AbstractUpdateTaskCreator> creators = new ArrayList<>();

    public void load(List<UpdateTaskAttr> attrs) {
        // Built in a local list and published in a single assignment at the end.
        List<AbstractUpdateTaskCreator> list = new ArrayList<>();
        for (UpdateTaskAttr attr : attrs) {
            list.add(new DefaultTaskCreator(attr));
        }
        creators = list;
    }

    public List<UpdateTask> launchTasks() {
        List<UpdateTask> tasks = new ArrayList<>();
        // Creators are asked in load order; a null task is skipped, so fewer tasks than attributes
        // can come back.
        for (AbstractUpdateTaskCreator creator : creators) {
            UpdateTask task = creator.launchTask();
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<CronUpdateTask> cronTasks() {
        List<CronUpdateTask> tasks = new ArrayList<>();
        for (AbstractUpdateTaskCreator creator : creators) {
            CronUpdateTask task = creator.cronTask();
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }
}
