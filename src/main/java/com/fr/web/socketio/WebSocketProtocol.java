/*
 * Transport of the socket.io server: plain, or SSL.
 */
package com.fr.web.socketio;

public enum WebSocketProtocol {
    PLAIN, SSL
}
