package com.fr.health.assist;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Limits how often a message of one namespace is sent by this node.
 */
public class MessageCallLimiterUtils {

    private static final Map<String, Long> LAST_PASS = new ConcurrentHashMap<String, Long>();

    /**
     * @return true at most once per interval for the namespace
     */
    public static synchronized boolean callStandaloneFreqCheck(String namespace, TimeUnit unit, long interval) {
        long now = System.currentTimeMillis();
        Long last = LAST_PASS.get(namespace);
        if (last != null && now - last < unit.toMillis(interval)) {
            return false;
        }
        LAST_PASS.put(namespace, now);
        return true;
    }

    /**
     * Clears the namespace, so its next check passes.
     */
    public static synchronized void resetStandaloneFreqCheck(String namespace, TimeUnit unit, long interval) {
        LAST_PASS.remove(namespace);
    }
}
