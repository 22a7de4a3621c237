package com.fr.cluster.core;

/**
 * A node of the cluster.
 */
public interface ClusterNode {

    String getID();

    String getName();

    String getIP();

    int getHttpPort();

    ClusterNodeState getState();

    NodeTrait[] getTraits();

    /**
     * @return the node's trait of the type, null when it has none
     */
    <T, R> NodeTrait<T, R> getTrait(NodeTrait.Type type);
}
