/*
 * Checks ResourceCacheConfig in two ways: its cache mode follows whether a cluster is installed,
 * and its listener factories build a working cache. The static block points the resource home at a
 * fresh temporary directory as the class loads, before either test reads the config. The mode is
 * NONE with no cluster and PASSIVE once a JChannelCluster is installed. The second test builds a
 * cache from the config's name and listener factories and round-trips an element.
 */
package com.fr.io.cache.config;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.jchannel.JChannelCluster;
import com.fr.io.utils.ResourceIOUtils;
import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;
import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class ResourceCacheConfigTest {

    static {
        try {
            // A checked exception from creating the directory is rethrown unchecked, since a
            // static initializer cannot throw it.
            ResourceIOUtils.setHome(Files.createTempDirectory("cache").toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void modeIsPassiveInClusterModeWithUnsharedRepository() {
        assertEquals(CacheMode.NONE, ResourceCacheConfig.getInstance().getMode());
        ClusterBridge.install(new JChannelCluster());
        // The cluster is only installed, not started, and that is enough to switch the mode.
        assertEquals(CacheMode.PASSIVE, ResourceCacheConfig.getInstance().getMode());
        // Uninstalling with null returns the bridge to the no-cluster state for the other test.
        ClusterBridge.install(null);
    }

    @Test
    public void listenerConfigurationsBuildAWorkingCache() {
        ResourceCacheConfig config = ResourceCacheConfig.getInstance();
        // Cache named after the config with room for 10 elements in memory.
        CacheConfiguration cacheConfiguration = new CacheConfiguration(config.getName(), 10);
        for (CacheConfiguration.CacheEventListenerFactoryConfiguration factory : config.getCacheEventListenerFactoryConfigurations()) {
            cacheConfiguration.addCacheEventListenerFactory(factory);
        }
        CacheManager manager = new CacheManager(new Configuration().name("resource").cache(cacheConfiguration));
        try {
            Cache cache = manager.getCache(config.getName());
            // The config's factories register exactly one listener on the cache.
            assertEquals(1, cache.getCacheEventNotificationService().getCacheEventListeners().size());
            cache.put(new Element("key", "value"));
            assertEquals("value", cache.get("key").getObjectValue());
        } finally {
            // Shut down in finally so the manager's resources are released even when an assertion
            // fails.
            manager.shutdown();
        }
    }
}
