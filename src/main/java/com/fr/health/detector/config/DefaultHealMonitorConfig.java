/*
 * Singleton monitor configuration, fetched from ConfigContext on first use and cached; the health
 * recorder reads its message interval.
 */
package com.fr.health.detector.config;

import com.fr.config.ConfigContext;

public class DefaultHealMonitorConfig extends AbstractMonitorConfig {
    private static volatile DefaultHealMonitorConfig instance;

    public static DefaultHealMonitorConfig getInstance() {
        if (instance == null) {
            // The check and assignment are not synchronized; volatile only makes the cached
            // reference visible to other threads.
            instance = ConfigContext.getConfigInstance(DefaultHealMonitorConfig.class);
        }
        return instance;
    }

    @Override
    public DefaultHealMonitorConfig clone() throws CloneNotSupportedException {
        return (DefaultHealMonitorConfig) super.clone();
    }

}
