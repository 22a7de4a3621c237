package com.fr.cluster.base;

/**
 * How a node picks the network card it binds to.
 */
public enum ClusterNCSelectionStrategy {
    /**
     * JGroups' own choice, or its jgroups.bind_addr property.
     */
    AUTO
}
