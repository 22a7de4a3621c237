package com.fr.web.socketio;

/**
 * Whether the socket.io server has started.
 */
public class WebSocketEnv {

    private static volatile boolean status;

    public static void setStatus(boolean started) {
        status = started;
    }
}
