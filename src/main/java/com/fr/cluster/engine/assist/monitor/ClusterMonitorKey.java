package com.fr.cluster.engine.assist.monitor;

import com.fr.module.StableKey;

public class ClusterMonitorKey {

    /**
     * Jobs that run once this node has joined a cluster.
     */
    public static final StableKey<ClusterScheduleJob> KEY = new StableKey<ClusterScheduleJob>("ClusterMonitorKey");

    /**
     * Jobs that run on every node, in a cluster or not.
     */
    public static final StableKey<ClusterScheduleJob> PERVASIVE_TASK_KEY = new StableKey<ClusterScheduleJob>("ClusterPervasiveTaskKey");
}
