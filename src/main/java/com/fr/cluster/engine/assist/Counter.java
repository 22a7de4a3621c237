package com.fr.cluster.engine.assist;

import com.fr.event.ListenerAdaptor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts events in a row; once the count reaches the threshold, each count fires the listener
 * until a reset.
 */
public class Counter {

    private final int threshold;
    private final ListenerAdaptor listener;
    private final AtomicInteger count = new AtomicInteger();

    private Counter(int threshold, ListenerAdaptor listener) {
        this.threshold = threshold;
        this.listener = listener;
    }

    public static Counter on(int threshold, ListenerAdaptor listener) {
        return new Counter(threshold, listener);
    }

    public void count() {
        if (count.incrementAndGet() >= threshold) {
            listener.on(null, null);
        }
    }

    public void reset() {
        count.set(0);
    }
}
