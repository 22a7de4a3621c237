/*
 * A StableKey named "ConnectHolder", typed for ConnectHolder registrations.
 */
package com.fr.web.socketio;

import com.fr.module.StableKey;

public class ConnectKey {

    public static final StableKey<ConnectHolder> KEY = new StableKey<ConnectHolder>("ConnectHolder");
}
