/*
 * Describes one cluster member by ID, name, IP, HTTP port and the traits it brings with it, and
 * always reports the state Member. The traits passed in are kept as given, while getTraits and
 * getTrait ask NodeBeatHelper for this node's traits. Equality and hashing use the ID alone.
 */
package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;

import java.io.Serializable;

/**
 * A cluster node as it is stored in the state service. Only the node itself knows its local
 * traits; any node reads them through the state service.
 */
public class FineClusterNode implements ClusterNode, Serializable {

    private static final long serialVersionUID = -2851712932846513237L;

    private final String id;
    private final String name;
    private final String ip;
    private final int httpPort;
    private final NodeTrait[] localTraits;

    public FineClusterNode(String id, String name, String ip, int httpPort, NodeTrait... localTraits) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.httpPort = httpPort;
        // The varargs array is stored as passed; a call with no traits leaves an empty array.
        this.localTraits = localTraits;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIP() {
        return ip;
    }

    @Override
    public int getHttpPort() {
        return httpPort;
    }

    @Override
    public ClusterNodeState getState() {
        return ClusterNodeState.Member;
    }

    public NodeTrait[] getLocalTraits() {
        return localTraits;
    }

    @Override
    public NodeTrait[] getTraits() {
        return NodeBeatHelper.getInstance().getNodeTraits(this);
    }

    @Override
    public <T, R> NodeTrait<T, R> getTrait(NodeTrait.Type type) {
        // Returns the first trait whose type matches, or null when none does; the cast to the
        // caller's T and R is unchecked.
        for (NodeTrait trait : getTraits()) {
            if (trait.getType() == type) {
                return trait;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Any ClusterNode with the same ID is equal, whatever its class or other fields; id must
        // be non-null here and in hashCode.
        return o instanceof ClusterNode && id.equals(((ClusterNode) o).getID());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return name + "(" + id + ")";
    }
}
