package com.fr.cluster.engine.assist.record;

/**
 * Keys under which the cluster's figures go into the exported analysis of the settings.
 */
public class FineClusterRecord {

    private static final FineClusterRecord INSTANCE = new FineClusterRecord();
    private static final String NODE_COUNT = "cluster_node_count";

    public static FineClusterRecord getInstance() {
        return INSTANCE;
    }

    public String getNodeCount() {
        return NODE_COUNT;
    }

    /**
     * The key of a figure at one time, e.g. cluster_node_count_20240101930000.
     */
    public String combine(String key, String time) {
        return key + "_" + time;
    }
}
