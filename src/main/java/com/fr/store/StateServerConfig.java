/*
 * Stored setting choosing the state service type, plus the Redis host and port, with defaults of
 * standalone, localhost and 6379. Each value lives in a Conf holder bound to the identifier
 * "type", "host" or "port". StateHubManager, DetectorUtils and RedisStateHubService read these at
 * each call, so a change takes effect on their next use.
 */
package com.fr.store;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.health.assist.ModuleHealthConstant;

/**
 * Which state service runs: "standalone" in memory, or "redis" on the Redis server at host:port.
 */
public class StateServerConfig extends DefaultConfiguration {

    public static final String REDIS_STATE_SERVICE = "redis";

    /**
     * Filled by getInstance on first use and then reused.
     */
    private static volatile StateServerConfig instance;

    @Identifier("type")
    private Conf<String> type = Holders.simple(ModuleHealthConstant.STANDALONE_STATE_SERVICE);

    @Identifier("host")
    private Conf<String> host = Holders.simple("localhost");

    @Identifier("port")
    private Conf<Integer> port = Holders.simple(6379);

    public static StateServerConfig getInstance() {
        // Fetched from ConfigContext only while the cached field is still null.
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(StateServerConfig.class);
        }
        return instance;
    }

    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }

    public String getHost() {
        return host.get();
    }

    public void setHost(String host) {
        this.host.set(host);
    }

    public Integer getPort() {
        return port.get();
    }

    public void setPort(Integer port) {
        this.port.set(port);
    }

    @Override
    public StateServerConfig clone() throws CloneNotSupportedException {
        // Each holder field of the copy is replaced by that holder's own clone, instead of
        // pointing at this instance's holder.
        StateServerConfig cloned = (StateServerConfig) super.clone();
        cloned.type = (Conf<String>) type.clone();
        cloned.host = (Conf<String>) host.clone();
        cloned.port = (Conf<Integer>) port.clone();
        return cloned;
    }
}
