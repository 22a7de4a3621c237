package com.fr.web.socketio;

import com.corundumstudio.socketio.SocketIOServer;

/**
 * The running socket.io server, set by WebSocketActivator at start.
 */
public class SocketIOServerFactory {

    private static volatile SocketIOServer server;

    public static SocketIOServer getSocketIOServer() {
        return server;
    }

    public static void setSocketIOServer(SocketIOServer socketIOServer) {
        server = socketIOServer;
    }
}
