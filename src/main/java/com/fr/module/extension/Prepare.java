package com.fr.module.extension;

public interface Prepare {

    /**
     * Runs before start, to register what other activators read.
     */
    void prepare();
}
