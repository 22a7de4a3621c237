/*
 * Declares read and write access to the cluster settings. The cluster ID and the multicast address
 * are read-only here, and the other settings have setters.
 */
package com.fr.cluster.base;

public interface ClusterConfig {

    boolean isCluster();

    void setCluster(boolean isCluster);

    String getMCastAddress();

    String getClusterName();

    void setClusterName(String name);

    String getClusterID();

    ClusterConnectionProtocol getProtocol();

    void setProtocol(ClusterConnectionProtocol protocol);

    ClusterNCSelectionStrategy getNCSelectionStrategy();

    void setNCSelectionStrategy(ClusterNCSelectionStrategy strategy);

    boolean isEncrypt();

    void setEncrypt(boolean encrypt);
}
