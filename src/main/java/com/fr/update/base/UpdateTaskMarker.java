/*
 * Immutable tag carrying the UpdateTaskTypes kind that UpdateTask.key returns.
 */
package com.fr.update.base;

public class UpdateTaskMarker {

    private final UpdateTaskTypes type;

    public UpdateTaskMarker(UpdateTaskTypes type) {
        this.type = type;
    }

    public UpdateTaskTypes getType() {
        return type;
    }
}
