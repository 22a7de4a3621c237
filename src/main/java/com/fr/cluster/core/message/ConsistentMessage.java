/*
 * Holds the outcome of comparing one node with a reference node: a consistent flag and an untyped
 * detail. Both nodes are kept, but only the flag and the detail can be read back.
 */
package com.fr.cluster.core.message;

import com.fr.cluster.core.ClusterNode;

/**
 * The result of comparing a node with a reference node.
 */
public class ConsistentMessage {

    private final ClusterNode refNode;
    private final ClusterNode compareNode;
    private final boolean consistent;
    private final Object detail;

    public ConsistentMessage(ClusterNode refNode, ClusterNode compareNode, boolean consistent, Object detail) {
        this.refNode = refNode;
        this.compareNode = compareNode;
        this.consistent = consistent;
        this.detail = detail;
    }

    public boolean isConsistent() {
        return consistent;
    }

    public Object getDetail() {
        return detail;
    }
}
