/*
 * Pairs a socket.io connect listener with its namespace; ConnectKey names holders of this kind.
 */
package com.fr.web.socketio;

import com.corundumstudio.socketio.listener.ConnectListener;

public class ConnectHolder extends NamespaceHolder {

    private final ConnectListener connectListener;

    public ConnectHolder(String namespace, ConnectListener connectListener) {
        super(namespace);
        this.connectListener = connectListener;
    }

    public ConnectListener getConnectListener() {
        return connectListener;
    }
}
