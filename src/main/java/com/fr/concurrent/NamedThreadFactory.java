/*
 * Makes threads named after the factory with a running number, all daemon or all not.
 */
package com.fr.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final boolean daemon;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this(name, false);
    }

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1 and is atomic across callers, e.g. EventDispatcher-1, then
        // EventDispatcher-2.
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
