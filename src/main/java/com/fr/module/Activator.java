/*
 * Base for module lifecycles: subclasses implement start and stop, can subscribe listeners through
 * the event dispatcher, and share values under typed keys in one static registry.
 */
package com.fr.module;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A module's start and stop. The registry of mutables is shared by all activators.
 */
public abstract class Activator {

    private static final Map<StableKey, List<Object>> MUTABLES = new ConcurrentHashMap<StableKey, List<Object>>();

    public abstract void start();

    public abstract void stop();

    public <T> void listenEvent(Event<T> event, Listener<T> listener) {
        EventDispatcher.listen(event, listener);
    }

    public <T> List<T> findMutable(StableKey<T> key) {
        List<Object> list = MUTABLES.get(key);
        // Readers get a copy, or an empty list for an unknown key, so later additions are not seen
        // through it.
        return list == null ? Collections.<T>emptyList() : new ArrayList<T>((List<T>) list);
    }

    public <T> void addMutable(StableKey<T> key, T... values) {
        List<Object> list = MUTABLES.get(key);
        if (list == null) {
            // putIfAbsent then a second get means threads racing on a new key all add to the one
            // list that won.
            MUTABLES.putIfAbsent(key, Collections.synchronizedList(new ArrayList<Object>()));
            list = MUTABLES.get(key);
        }
        // Values keep their order, and duplicates are kept.
        Collections.addAll(list, values);
    }
}
