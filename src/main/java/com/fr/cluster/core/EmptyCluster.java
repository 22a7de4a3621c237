/*
 * A do-nothing Cluster used when the process is not in cluster mode: every query reports a lone
 * blank local node and every setter ignores its input. getConfig, getLockFactory and getView build
 * a new anonymous object on each call, so nothing is held between calls. The view derives its
 * lookups and listings from getCurrent, which itself builds a new node each time, so two calls
 * return distinct but equal-looking nodes. Event triggers take a cluster filter but fire straight
 * into the local EventDispatcher.
 */
package com.fr.cluster.core;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.base.ClusterNCSelectionStrategy;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.EventTrigger;
import com.fr.event.Null;
import com.fr.stable.Filter;
import com.fr.stable.Filters;
import org.jgroups.View;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

public class EmptyCluster implements Cluster {
    /**
     * One shared instance; getInstance hands it out and nothing else creates one.
     */
    private static final EmptyCluster INSTANCE = new EmptyCluster();

    public static Cluster getInstance() {
        return INSTANCE;
    }


    @Override
    public ClusterConfig getConfig() {
        // Reports non-cluster mode with empty strings; getProtocol and getNCSelectionStrategy
        // return null, so callers reading them must handle null. Each setter returns at once, so
        // setCluster(true) changes nothing and the next getConfig still reports false.
        return new ClusterConfig() {
            @Override
            public boolean isCluster() {
                return false;
            }

            @Override
            public void setCluster(boolean isCluster) {
                return;
            }

            @Override
            public String getMCastAddress() {
                return "";
            }

            @Override
            public String getClusterName() {
                return "";
            }

            @Override
            public void setClusterName(String name) {
                return;
            }

            @Override
            public String getClusterID() {
                return "";
            }

            @Override
            public ClusterConnectionProtocol getProtocol() {
                return null;
            }

            @Override
            public void setProtocol(ClusterConnectionProtocol protocol) {
                return;
            }

            @Override
            public ClusterNCSelectionStrategy getNCSelectionStrategy() {
                return null;
            }

            @Override
            public void setNCSelectionStrategy(ClusterNCSelectionStrategy strategy) {
                return;
            }

            @Override
            public boolean isEncrypt() {
                return false;
            }

            @Override
            public void setEncrypt(boolean encrypt) {
                return;
            }
        };
    }

    @Override
    public boolean isClusterMode() {
        return false;
    }

    @Override
    public ClusterLockFactory getLockFactory() {
        // Each get builds a new EmptyLock, so two gets for the same key yield distinct objects; as
        // EmptyLock holds no state, they behave the same. dump returns null rather than text.
        return new ClusterLockFactory() {
            @Override
            public ClusterLock get(String key) {
                return new EmptyLock();
            }

            @Override
            public ClusterLock get(Class<?> clazz) {
                return new EmptyLock();
            }

            @Override
            public ClusterLock get(Object key) {
                return new EmptyLock();
            }

            @Override
            public void clear() {
                return;
            }

            @Override
            public String dump() {
                return null;
            }

            @Override
            public void releaseLocks() {
                return;
            }
        };
    }

    @Override
    public ClusterView getView() {
        // The view is rebuilt per getView call and keeps no topology; refresh discards the jgroups
        // view it is given.
        return new ClusterView() {
            @Override
            public String getCurrentId() {
                // Builds a whole new node through getCurrent just to read its ID.
                return getCurrent().getID();
            }

            @Override
            public ClusterNode getCurrent() {
                // The node has empty ID and name, null IP and state, port 0, and an empty trait
                // array; getTrait returns null for any type.
                return new ClusterNode() {

                    @Override
                    public String getID() {
                        return "";
                    }

                    @Override
                    public String getName() {
                        return "";
                    }

                    @Override
                    public String getIP() {
                        return null;
                    }

                    @Override
                    public int getHttpPort() {
                        return 0;
                    }

                    @Override
                    public ClusterNodeState getState() {
                        return null;
                    }

                    @Override
                    public NodeTrait[] getTraits() {
                        return new NodeTrait[0];
                    }

                    @Override
                    public <T, R> NodeTrait<T, R> getTrait(NodeTrait.Type type) {
                        return null;
                    }
                };
            }

            @Override
            public ClusterNode getNodeById(String id) {
                ClusterNode current = getCurrent();

                // Returns the node only when id equals its ID; any other id gives null.
                return current.getID().equals(id) ? current : null;
            }

            @Override
            public List<ClusterNode> listNodes() {
                // Always a one-element immutable list holding a freshly built node.
                return Collections.singletonList(getCurrent());
            }

            @Override
            public List<ClusterNode> listNodes(Filter<ClusterNode> requirement) {
                ClusterNode current = getCurrent();

                // The lone node is returned in a singleton list if Filters.accept passes it,
                // otherwise an immutable empty list.
                return Filters.accept(requirement, current) ? Collections.singletonList(current) : Collections.<ClusterNode>emptyList();
            }

            @Override
            public void refresh(View view) {
                return;
            }
        };
    }

    @Override
    public EventTrigger getClusterEventTrigger(final Filter<ClusterNode> filter) {
        // The filter parameter is never read: each fire and asyncFire forwards to EventDispatcher
        // with the same event and message, so events reach local listeners only.
        return new EventTrigger() {

            @Override
            public void fire(Event<Null> event) {
                EventDispatcher.fire(event);
            }

            @Override
            public <T> void fire(Event<T> event, T message) {
                EventDispatcher.fire(event, message);
            }

            @Override
            public void asyncFire(Event<Null> event) {
                EventDispatcher.asyncFire(event);
            }

            @Override
            public <T> void asyncFire(Event<T> event, T message) {
                EventDispatcher.asyncFire(event, message);
            }
        };
    }

    /**
     * Node name, IP and port setters return at once; getCurrent keeps reporting its blank values.
     */
    @Override
    public void setNodeName(String id, String name) {
        return;
    }

    @Override
    public void setNodeIP(String id, String IP) {
        return;
    }


    @Override
    public void setNodeHttpPort(String id, int httpPort) {
        return;
    }


    /**
     * lock and unlock do nothing, so lock-guarded code runs without exclusion. tryLock always
     * succeeds, as no other node can hold the lock. newCondition returns null.
     */
    private static class EmptyLock implements ClusterLock {

        @Override
        public void lock() {
            return;
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            return;
        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {
            return;
        }

        @Override
        public Condition newCondition() {
            return null;
        }
    }
}
