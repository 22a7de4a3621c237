/*
 * Presents standalone mode as a one-node topology. The constructor creates one SingleNode and puts
 * it in a list, and every lookup and listing answers from that node. The node and its ID stay
 * fixed for the life of the view, so repeated calls see the same object. refresh ignores the
 * jgroups view, so the topology never changes.
 */
package com.fr.cluster.engine.activator.standalone;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.general.GeneralUtils;
import com.fr.stable.Filter;
import com.fr.stable.Filters;
import com.fr.stable.StringUtils;
import org.jgroups.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StandaloneView implements ClusterView {

    private final SingleNode node;
    /**
     * listNodes returns this list itself rather than a copy, so a caller who changes it changes
     * what later calls see.
     */
    private final List<ClusterNode> list;


    StandaloneView() {
        this.node = new SingleNode();
        this.list = new ArrayList<ClusterNode>();
        list.add(node);
    }

    @Override
    public String getCurrentId() {
        return node.getID();
    }

    @Override
    public ClusterNode getCurrent() {
        return node;
    }

    @Override
    public ClusterNode getNodeById(String id) {
        // Only the node's own ID matches; any other id gives null.
        if (StringUtils.equals(id, node.getID())) {
            return node;
        }

       return null;
    }

    @Override
    public List<ClusterNode> listNodes() {
        return list;
    }

    @Override
    public List<ClusterNode> listNodes(Filter<ClusterNode> requirement) {
        // When the filter accepts the node, the shared list is returned; otherwise an immutable
        // empty list.
        if (Filters.accept(requirement, node)) {
            return listNodes();
        }

        return Collections.emptyList();
    }

    @Override
    public void refresh(View view) {
        //do nothing
    }

    private class SingleNode implements ClusterNode {
        /**
         * Generated once when the node is built, so the ID stays the same for this view but
         * differs between view instances.
         */
        private final String id = GeneralUtils.getUUID();

        @Override
        public String getID() {
            return id;
        }

        @Override
        public String getName() {
            // Read from MachineMarker on every call, not cached.
            return MachineMarker.currentName();
        }

        @Override
        public String getIP() {
            return null;
        }

        @Override
        public int getHttpPort() {
            return 58312;
        }

        @Override
        public ClusterNodeState getState() {
            return ClusterNodeState.Member;
        }

        @Override
        public NodeTrait[] getTraits() {
            return new NodeTrait[0];
        }

        @Override
        public <T, R> NodeTrait<T, R> getTrait(NodeTrait.Type type) {
            return null;
        }
    }
}
