package com.fr.web.socketio;

import com.fr.cluster.entry.ClusterTicket;

/**
 * The tickets the socket.io module hands the cluster: one for synchronous and one for
 * asynchronous cluster messages.
 */
public class WebSocketToolBox {

    private static final ClusterTicket CLUSTER_TICKET = new ClusterTicket() {
    };

    private static final ClusterTicket ASYC_CLUSTER_TICKET = new ClusterTicket() {
    };

    public static ClusterTicket getClusterTicket() {
        return CLUSTER_TICKET;
    }

    public static ClusterTicket getAsycClusterTicket() {
        return ASYC_CLUSTER_TICKET;
    }
}
