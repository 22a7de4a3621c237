/*
 * Keeps listeners per event in a shared map and calls them, in the caller's thread with fire or on
 * a pool of daemon threads with asyncFire. Events are told apart by their equals and hashCode.
 */
package com.fr.event;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide event bus. A listener that throws is logged and the others still run.
 */
public class EventDispatcher {

    private static final Map<Event, List<Listener>> LISTENERS = new ConcurrentHashMap<Event, List<Listener>>();
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(new NamedThreadFactory("EventDispatcher", true));

    public static <T> void listen(Event<T> event, Listener<T> listener) {
        List<Listener> listeners = LISTENERS.get(event);
        if (listeners == null) {
            // putIfAbsent and the second get make concurrent first listeners of an event land in
            // one list rather than in lists that replace each other.
            LISTENERS.putIfAbsent(event, new CopyOnWriteArrayList<Listener>());
            listeners = LISTENERS.get(event);
        }
        // A listener added twice is called twice.
        listeners.add(listener);
    }

    public static void fire(Event<Null> event) {
        fire(event, null);
    }

    public static <T> void fire(Event<T> event, T message) {
        List<Listener> listeners = LISTENERS.get(event);
        if (listeners == null) {
            return;
        }
        // Runs in registration order; the copy-on-write list lets listeners be added during a fire
        // without breaking the loop.
        for (Listener listener : listeners) {
            try {
                listener.on(event, message);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void asyncFire(Event<Null> event) {
        asyncFire(event, null);
    }

    public static <T> void asyncFire(final Event<T> event, final T message) {
        // Returns before any listener runs; the daemon threads do not keep the JVM alive.
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                fire(event, message);
            }
        });
    }
}
