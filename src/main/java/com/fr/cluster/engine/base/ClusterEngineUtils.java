package com.fr.cluster.engine.base;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import org.jgroups.Address;
import org.jgroups.util.NameCache;

import java.util.ArrayList;
import java.util.List;

public class ClusterEngineUtils {

    /**
     * The node of a channel's address: channels are named with their node's ID, and the node's
     * name is read from the state service.
     */
    public static ClusterNode transformAddress(Address address) {
        String id = NameCache.get(address);
        return new FineClusterNode(id, NodeBeatHelper.getInstance().getNodeName(id), null, 0);
    }

    public static List<ClusterNode> translateMembers(List<Address> members) {
        List<ClusterNode> nodes = new ArrayList<ClusterNode>();
        for (Address address : members) {
            nodes.add(transformAddress(address));
        }
        return nodes;
    }
}
