/*
 * Configuration with no settings of its own; all values come from the health-detector
 * AbstractMonitorConfig base. getInstance fetches one instance from ConfigContext the first time
 * and caches it in a volatile field, and clone only narrows the type of super.clone.
 */
package com.fr.cluster.engine.assist.monitor.config;

import com.fr.config.ConfigContext;

public class JarConsistenceConfig extends com.fr.health.detector.config.AbstractMonitorConfig {

    private volatile static JarConsistenceConfig instance;

    public static JarConsistenceConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(JarConsistenceConfig.class);
        }
        return instance;
    }

    public JarConsistenceConfig() {
    }

    @Override
    public JarConsistenceConfig clone() throws CloneNotSupportedException {
        return (JarConsistenceConfig) super.clone();
    }
}
