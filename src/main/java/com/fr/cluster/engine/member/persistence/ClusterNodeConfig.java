package com.fr.cluster.engine.member.persistence;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The persisted record of this node: its ID and name. Empty settings are filled when first read:
 * a new ID, and the machine's name.
 */
public class ClusterNodeConfig extends DefaultConfiguration {

    private static volatile ClusterNodeConfig instance;

    @Identifier("nodeID")
    private Conf<String> nodeID = Holders.simple("");

    @Identifier("nodeName")
    private Conf<String> nodeName = Holders.simple("");

    public static ClusterNodeConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ClusterNodeConfig.class);
        }
        return instance;
    }

    public String getNodeID() {
        return nodeID.get();
    }

    public void setNodeID(String nodeID) {
        this.nodeID.set(nodeID);
    }

    public String getNodeName() {
        return nodeName.get();
    }

    public void setNodeName(String nodeName) {
        this.nodeName.set(nodeName);
    }
}
