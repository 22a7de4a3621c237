/*
 * Returns this node's ID and name from ClusterNodeConfig, filling an empty one in the config first
 * so later reads return the same value.
 */
package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.general.GeneralUtils;
import com.fr.stable.StringUtils;

/**
 * Reads this node's persisted record.
 */
public class NodePersistenceUtils {

    /**
     * Synchronized on the class, so the empty check and the set run together and concurrent first
     * callers all get one ID.
     */
    public static synchronized String findCurrentNodeID() {
        ClusterNodeConfig config = ClusterNodeConfig.getInstance();
        if (StringUtils.isEmpty(config.getNodeID())) {
            config.setNodeID(GeneralUtils.getUUID());
        }
        return config.getNodeID();
    }

    public static synchronized String findCurrentNodeName() {
        ClusterNodeConfig config = ClusterNodeConfig.getInstance();
        if (StringUtils.isEmpty(config.getNodeName())) {
            config.setNodeName(MachineMarker.currentName());
        }
        return config.getNodeName();
    }
}
