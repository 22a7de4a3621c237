package com.fr.cluster.core.event;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.event.Event;

public interface ClusterViewEvent {

    /**
     * The members of the cluster changed; the message is the refreshed view.
     */
    Event<ClusterView> VIEW_CHANGED = new Event<ClusterView>() {
    };

    /**
     * A node left the cluster; the message is that node.
     */
    Event<ClusterNode> NODE_LEFT = new Event<ClusterNode>() {
    };
}
