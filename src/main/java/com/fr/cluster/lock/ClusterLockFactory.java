/*
 * Hands out cluster locks by string, class or object key, and clears, dumps or releases them.
 */
package com.fr.cluster.lock;

public interface ClusterLockFactory {

    ClusterLock get(String key);

    ClusterLock get(Class<?> clazz);

    ClusterLock get(Object key);

    void clear();

    String dump();

    void releaseLocks();
}
