package com.fr.cluster.core;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.event.EventTrigger;
import com.fr.stable.Filter;

/**
 * A running cluster, as ClusterBridge hands it out.
 */
public interface Cluster {

    ClusterConfig getConfig();

    boolean isClusterMode();

    ClusterLockFactory getLockFactory();

    ClusterView getView();

    /**
     * @param filter the nodes that the events are meant for
     */
    EventTrigger getClusterEventTrigger(Filter<ClusterNode> filter);

    void setNodeName(String id, String name);

    void setNodeIP(String id, String IP);

    void setNodeHttpPort(String id, int httpPort);
}
