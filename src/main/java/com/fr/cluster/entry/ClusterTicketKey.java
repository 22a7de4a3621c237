/*
 * One shared StableKey named ClusterTicket, typed to ClusterTicket values.
 */
package com.fr.cluster.entry;

import com.fr.module.StableKey;

public class ClusterTicketKey {

    public static final StableKey<ClusterTicket> KEY = new StableKey<ClusterTicket>("ClusterTicket");
}
