/*
 * Builds a connection tester for a state service type.
 */
package com.fr.store.detector.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.store.StateServerConfig;
import com.fr.store.detector.StateServiceDetector;
import redis.clients.jedis.Jedis;

public class DetectorUtils {

    /**
     * Redis is tested with a PING to the host and port settings; the in-memory service always
     * answers.
     */
    public static StateServiceDetector build(String type) {
        // Any type other than "redis", null included, gets a detector that always reports success.
        if (!StateServerConfig.REDIS_STATE_SERVICE.equals(type)) {
            return new StateServiceDetector() {
                @Override
                public boolean testConnection() {
                    return true;
                }
            };
        }
        return new StateServiceDetector() {
            @Override
            public boolean testConnection() {
                // Host and port are read when testConnection runs, not when the detector is built.
                StateServerConfig config = StateServerConfig.getInstance();
                // Opens a new connection per test and closes it through try-with-resources. Any
                // exception, such as a refused connection, is logged and reported as false.
                try (Jedis jedis = new Jedis(config.getHost(), config.getPort())) {
                    return "PONG".equals(jedis.ping());
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("cannot reach redis at {}:{}: {}", config.getHost(), config.getPort(), e.getMessage());
                    return false;
                }
            }
        };
    }
}
