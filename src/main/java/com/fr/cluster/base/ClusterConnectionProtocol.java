package com.fr.cluster.base;

/**
 * How the nodes talk: the JGroups stack of the same name.
 */
public enum ClusterConnectionProtocol {
    TCP, UDP
}
