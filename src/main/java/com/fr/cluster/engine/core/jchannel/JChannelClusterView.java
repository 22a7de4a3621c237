/*
 * Keeps the translated members of the latest channel view as an unmodifiable list. refresh swaps
 * the whole list, so readers iterate a stable snapshot without locking. Before the first refresh,
 * the list holds only the current node.
 */
package com.fr.cluster.engine.core.jchannel;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.stable.Filter;
import com.fr.stable.Filters;
import com.fr.stable.StringUtils;
import org.jgroups.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The members of the cluster channel's latest view; the current node is the one that carries
 * this node's local traits.
 */
class JChannelClusterView implements ClusterView {

    private final ClusterNode current;
    /**
     * Volatile so that a list swapped in by refresh is seen by other threads.
     */
    private volatile List<ClusterNode> nodes;

    JChannelClusterView(ClusterNode current) {
        this.current = current;
        this.nodes = Collections.singletonList(current);
    }

    @Override
    public String getCurrentId() {
        return current.getID();
    }

    @Override
    public ClusterNode getCurrent() {
        return current;
    }

    @Override
    public ClusterNode getNodeById(String id) {
        for (ClusterNode node : nodes) {
            if (StringUtils.equals(id, node.getID())) {
                return node;
            }
        }
        // Null when no member of the latest view has the ID.
        return null;
    }

    @Override
    public List<ClusterNode> listNodes() {
        return nodes;
    }

    @Override
    public List<ClusterNode> listNodes(Filter<ClusterNode> requirement) {
        // Returns a new list, unlike listNodes(), which returns the shared unmodifiable one.
        List<ClusterNode> result = new ArrayList<ClusterNode>();
        for (ClusterNode node : nodes) {
            if (Filters.accept(requirement, node)) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public void refresh(View view) {
        List<ClusterNode> members = new ArrayList<ClusterNode>();
        for (ClusterNode node : ClusterEngineUtils.translateMembers(view.getMembers())) {
            // Translated nodes are built without traits, so the entry equal to this node is
            // replaced by the held object. That keeps the jar trait that JChannelCluster checks.
            members.add(current.equals(node) ? current : node);
        }
        nodes = Collections.unmodifiableList(members);
    }
}
