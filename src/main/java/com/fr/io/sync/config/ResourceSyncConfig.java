package com.fr.io.sync.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Settings of file sync between nodes. The backup path is relative to the resource home; an empty
 * calibration node means the first member of the sync channel.
 */
public class ResourceSyncConfig extends DefaultConfiguration {

    private static volatile ResourceSyncConfig instance;

    @Identifier("receivePoolSize")
    private Conf<Integer> receivePoolSize = Holders.simple(4);

    @Identifier("syncBackupPath")
    private Conf<String> syncBackupPath = Holders.simple("sync_backup");

    @Identifier("nodesLimit")
    private Conf<Integer> nodesLimit = Holders.simple(2);

    @Identifier("calibrationNode")
    private Conf<String> calibrationNode = Holders.simple("");

    public static ResourceSyncConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ResourceSyncConfig.class);
        }
        return instance;
    }

    public int getReceivePoolSize() {
        return receivePoolSize.get();
    }

    public String getSyncBackupPath() {
        return syncBackupPath.get();
    }

    public int getNodesLimit() {
        return nodesLimit.get();
    }

    public String getCalibrationNode() {
        return calibrationNode.get();
    }
}
