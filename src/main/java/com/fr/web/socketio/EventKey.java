/*
 * A StableKey named "EventHolder", typed for raw EventHolder registrations.
 */
package com.fr.web.socketio;

import com.fr.module.StableKey;

public class EventKey {

    public static final StableKey<EventHolder> KEY = new StableKey<EventHolder>("EventHolder");
}
