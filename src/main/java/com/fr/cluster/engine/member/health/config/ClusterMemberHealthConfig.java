/*
 * Lazily fetches the one ClusterMemberHealthConfig from ConfigContext; since ConfigContext caches
 * per class, racing first callers still get the same object.
 */
package com.fr.cluster.engine.member.health.config;

import com.fr.config.ConfigContext;
import com.fr.health.detector.config.AbstractMonitorConfig;

public class ClusterMemberHealthConfig extends AbstractMonitorConfig {

    private static volatile ClusterMemberHealthConfig instance;

    public static ClusterMemberHealthConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ClusterMemberHealthConfig.class);
        }
        return instance;
    }
}
