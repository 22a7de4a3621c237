/*
 * An update step, run as before, execute, then finish, and tagged by key.
 */
package com.fr.update.task;

import com.fr.update.base.UpdateTaskMarker;

public interface UpdateTask {

    void before();

    void execute();

    void finish();

    UpdateTaskMarker key();
}
