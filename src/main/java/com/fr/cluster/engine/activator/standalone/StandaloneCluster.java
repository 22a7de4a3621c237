package com.fr.cluster.engine.activator.standalone;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.base.FineClusterConfig;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.EmptyCluster;

/**
 * The cluster of a node that runs alone: one node that keeps its ID, events fired locally.
 */
public class StandaloneCluster extends EmptyCluster {

    private final StandaloneView view = new StandaloneView();

    @Override
    public ClusterConfig getConfig() {
        return FineClusterConfig.getInstance();
    }

    @Override
    public ClusterView getView() {
        return view;
    }
}
