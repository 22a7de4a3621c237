/*
 * Keeps at most one MasterNodeExtension in a process-wide instance: load replaces it and unLoad
 * clears it, each with a log line.
 */
package com.fr.cluster.extension;

import com.fr.log.FineLoggerFactory;

/**
 * Holds the master node extension while this node is in a cluster.
 */
public class ClusterExtensionLoader {

    private static final ClusterExtensionLoader INSTANCE = new ClusterExtensionLoader();

    /**
     * Volatile so a load or unLoad on one thread is seen by getExtension on others; null before
     * any load and after unLoad.
     */
    private volatile MasterNodeExtension extension;

    public static ClusterExtensionLoader getInstance() {
        return INSTANCE;
    }

    public void load(MasterNodeExtension extension) {
        this.extension = extension;
        // The extension's class is read here, so load needs a non-null extension.
        FineLoggerFactory.getLogger().info("cluster extension {} loaded", extension.getClass().getSimpleName());
    }

    public void unLoad() {
        this.extension = null;
        FineLoggerFactory.getLogger().info("cluster extension unloaded");
    }

    public MasterNodeExtension getExtension() {
        return extension;
    }
}
