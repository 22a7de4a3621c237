/*
 * Holds two node names in one process-wide instance, for callers to set and read.
 */
package com.fr.cluster.engine.member.consistence.probe.jar.assist;

/**
 * The names of the last pair of nodes found with different jars.
 */
public class JarDiffInfo {

    private static final JarDiffInfo INSTANCE = new JarDiffInfo();

    /**
     * Volatile so a write is seen by other threads; the two names are set by separate calls, not
     * as one pair.
     */
    private volatile String refNode;
    private volatile String matterNode;

    public static JarDiffInfo getInstance() {
        return INSTANCE;
    }

    public String getRefNode() {
        return refNode;
    }

    public void setRefNode(String refNode) {
        this.refNode = refNode;
    }

    public String getMatterNode() {
        return matterNode;
    }

    public void setMatterNode(String matterNode) {
        this.matterNode = matterNode;
    }
}
