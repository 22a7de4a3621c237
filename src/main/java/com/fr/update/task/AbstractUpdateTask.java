package com.fr.update.task;

/**
 * An update task with nothing to do before or after execute.
 */
public abstract class AbstractUpdateTask implements UpdateTask {

    @Override
    public void before() {
    }

    @Override
    public void finish() {
    }
}
