package com.fr.cluster.core.event;

import com.fr.cluster.core.ClusterNode;
import com.fr.event.Event;

public interface ClusterLifecycle {

    /**
     * This node has joined the cluster; the message is this node.
     */
    Event<ClusterNode> AfterApproach = new Event<ClusterNode>() {
    };
}
