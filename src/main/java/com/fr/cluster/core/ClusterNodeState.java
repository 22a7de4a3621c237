package com.fr.cluster.core;

public enum ClusterNodeState {
    /**
     * A member of the running cluster.
     */
    Member
}
