/*
 * A Lock under the cluster lock type; it adds no methods.
 */
package com.fr.cluster.lock;

import java.util.concurrent.locks.Lock;

public interface ClusterLock extends Lock {
}
