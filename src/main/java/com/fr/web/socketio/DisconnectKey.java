/*
 * A StableKey named "DisconnectHolder", typed for DisconnectHolder registrations.
 */
package com.fr.web.socketio;

import com.fr.module.StableKey;

public class DisconnectKey {

    public static final StableKey<DisconnectHolder> KEY = new StableKey<DisconnectHolder>("DisconnectHolder");
}
