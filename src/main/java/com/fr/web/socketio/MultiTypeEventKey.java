/*
 * A StableKey named "MultiTypeEventHolder", typed for multi-type event registrations.
 */
package com.fr.web.socketio;

import com.fr.module.StableKey;

public class MultiTypeEventKey {

    public static final StableKey<MultiTypeEventHolder> KEY = new StableKey<MultiTypeEventHolder>("MultiTypeEventHolder");
}
