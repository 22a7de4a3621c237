/*
 * Configuration adding no fields, so its settings are those of the health-detector
 * AbstractMonitorConfig base. getInstance asks ConfigContext only while the volatile cached
 * instance is null, and clone casts the result of super.clone to this type.
 */
package com.fr.cluster.engine.assist.monitor.config;

import com.fr.config.ConfigContext;

public class RedisClusterMonitorConfig extends com.fr.health.detector.config.AbstractMonitorConfig {

    private volatile static RedisClusterMonitorConfig instance;

    public static RedisClusterMonitorConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(RedisClusterMonitorConfig.class);
        }
        return instance;
    }


    public RedisClusterMonitorConfig() {
    }

    @Override
    public RedisClusterMonitorConfig clone() throws CloneNotSupportedException {
        return (RedisClusterMonitorConfig) super.clone();
    }
}
