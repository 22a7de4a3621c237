/*
 * Holds the cluster that every static getter delegates to, and install swaps it.
 */
package com.fr.cluster;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.core.Cluster;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.EmptyCluster;

/**
 * Access to the running cluster; EmptyCluster until the start installs another.
 */
public class ClusterBridge {

    /**
     * Volatile so that a cluster installed by the starting thread is seen by every reader thread.
     * A null install falls back to EmptyCluster, so the getters never meet a null cluster.
     */
    private static volatile Cluster cluster = EmptyCluster.getInstance();

    public static void install(Cluster running) {
        cluster = running == null ? EmptyCluster.getInstance() : running;
    }

    public static ClusterView getView() {
        return cluster.getView();
    }

    public static boolean isClusterMode() {
        return cluster.isClusterMode();
    }

    public static ClusterConfig getConfig() {
        return cluster.getConfig();
    }
}
