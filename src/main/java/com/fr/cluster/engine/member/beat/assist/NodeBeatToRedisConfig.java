package com.fr.cluster.engine.member.beat.assist;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class NodeBeatToRedisConfig extends DefaultConfiguration {

    private static volatile NodeBeatToRedisConfig instance;

    /**
     * ms without a beat after which a node counts as gone; it must well exceed the beat period.
     */
    @Identifier("timeout")
    private Conf<Long> timeout = Holders.simple(30000L);

    public static NodeBeatToRedisConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(NodeBeatToRedisConfig.class);
        }
        return instance;
    }

    public Long getTimeout() {
        return timeout.get();
    }

    public void setTimeout(Long timeout) {
        this.timeout.set(timeout);
    }
}
