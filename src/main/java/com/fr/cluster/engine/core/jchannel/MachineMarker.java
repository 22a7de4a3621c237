/*
 * Reports the local host name, and falls back to localhost when the machine cannot resolve its own
 * name.
 */
package com.fr.cluster.engine.core.jchannel;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MachineMarker {

    /**
     * @return this machine's host name
     */
    public static String currentName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
