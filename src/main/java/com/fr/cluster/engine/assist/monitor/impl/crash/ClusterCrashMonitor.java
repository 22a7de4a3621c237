package com.fr.cluster.engine.assist.monitor.impl.crash;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.assist.monitor.message.template.ClusterMessageTemplate;
import com.fr.cluster.engine.member.beat.BeatKeeperItem;
import com.fr.log.FineLoggerFactory;

/**
 * A node that stops normally deletes its beat before it leaves; one that left with its beat still
 * stored crashed.
 */
public class ClusterCrashMonitor {

    public void monitor(ClusterNode node) {
        if (BeatKeeperItem.of(node.getID()) == null) {
            return;
        }
        FineLoggerFactory.getLogger().warn("node {} left the cluster abnormally", node.getName());
        ClusterMessageTemplate.send(ClusterMessageTemplate.Cluster_Node_CRASH_REMINDER_ID.getId(), node.getName());
    }
}
