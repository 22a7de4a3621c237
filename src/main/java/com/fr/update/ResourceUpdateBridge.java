/*
 * Eager singleton giving the process one shared UpdateTaskLoader, from which CronTaskRunner reads
 * its cron tasks.
 */
package com.fr.update;

public class ResourceUpdateBridge {

    private static final ResourceUpdateBridge INSTANCE = new ResourceUpdateBridge();

    private final UpdateTaskLoader loader = new UpdateTaskLoader();

    public static ResourceUpdateBridge getInstance() {
        return INSTANCE;
    }

    private ResourceUpdateBridge() {
    }

    public UpdateTaskLoader getLoader() {
        return loader;
    }
}
