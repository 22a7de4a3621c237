package com.fr.network;

import java.io.IOException;
import java.net.ServerSocket;

public class NetworkUtils {

    /**
     * True when a server socket can be opened on the port now.
     */
    public static boolean bindable(int port) {
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
