package com.fr.io.sync.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.jchannel.JChannelCluster;
import com.fr.io.utils.ResourceIOUtils;

/**
 * A second node for ResourceSyncClusterTest, in its own JVM: the resource home is one per JVM.
 */
public class SyncNode {

    public static void main(String[] args) throws Exception {
        ResourceIOUtils.setHome(args[0]);
        ClusterBridge.install(new JChannelCluster());
        ResourceSyncCluster.getInstance().start();
        System.out.println("READY");
        System.out.flush();
        // runs until the test closes its input
        while (System.in.read() >= 0) {
        }
        ResourceSyncCluster.getInstance().stop();
        System.exit(0);
    }
}
