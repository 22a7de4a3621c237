/*
 * Pairs a socket.io disconnect listener with the namespace it is registered on; DisconnectKey
 * names holders of this kind.
 */
package com.fr.web.socketio;

import com.corundumstudio.socketio.listener.DisconnectListener;

public class DisconnectHolder extends NamespaceHolder {

    private final DisconnectListener disconnectListener;

    public DisconnectHolder(String namespace, DisconnectListener disconnectListener) {
        super(namespace);
        this.disconnectListener = disconnectListener;
    }

    public DisconnectListener getDisconnectListener() {
        return disconnectListener;
    }
}
