/*
 * Serializable holder for a cluster node kept in the details store, caching the node ID as its
 * name; the traits it reports are the node's local traits, which only works when the node is a
 * FineClusterNode.
 */
package com.fr.cluster.engine.member.beat;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.engine.member.persistence.FineClusterNode;

import java.io.Serializable;

public class FineNodeItems implements Serializable {


    private static final long serialVersionUID = -178851330995372866L;
    private ClusterNode node;
    private String name;

    public FineNodeItems(ClusterNode node) {
        init(node);
    }

    private void init(ClusterNode node) {
        this.node = node;
        // The name keeps the ID of the node given to the constructor; setNode does not update it.
        this.name = node.getID();
    }

    public NodeTrait[] getTraits() {
        // The cast throws ClassCastException for any node that is not a FineClusterNode.
        return ((FineClusterNode)node).getLocalTraits();
    }

    public ClusterNode getNode() {
        return node;
    }

    public void setNode(ClusterNode node) {
        this.node = node;
    }
}
