package com.fr.cluster.entry;

/**
 * What a module hands the cluster to take part in cluster mode; registered under
 * ClusterTicketKey.KEY.
 */
public interface ClusterTicket {
}
