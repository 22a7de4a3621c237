/*
 * Holds the persisted settings for the resource cache: a cache name and a cache mode stored as an
 * integer. It also builds the listener factory configuration that Ehcache attaches to that cache.
 * getMode does not always return what was stored. In cluster mode, when the resource repository is
 * not shared, a stored NONE is reported as PASSIVE.
 */
package com.fr.io.cache.config;

import com.fr.cluster.ClusterBridge;
import com.fr.config.ConfigContext;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.ehcache.config.GenericCacheConfig;
import com.fr.io.cache.ehcache.listener.EhCacheResourceEventListenerFactory;
import com.fr.io.context.ResourceModuleContext;
import net.sf.ehcache.config.CacheConfiguration;

import java.util.HashSet;
import java.util.Set;

public class ResourceCacheConfig extends GenericCacheConfig {
    /**
     * Cached singleton, filled on the first getInstance call; volatile so a value assigned on one
     * thread is seen by the others.
     */
    private static volatile ResourceCacheConfig instance;
    private static final String RESOURCE_CACHE_NAME = "fine_resource_cache";

    @Identifier("name")
    private Conf<String> name = Holders.simple(RESOURCE_CACHE_NAME);

    @Identifier("mode")
    private Conf<Integer> mode = Holders.simple(0);

    public static ResourceCacheConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ResourceCacheConfig.class);
        }
        return instance;
    }

    public CacheMode getMode() {
        CacheMode cacheMode = CacheMode.fromInt(this.mode.get());
        // Only the reported value changes here; the stored integer stays as it was, so turning
        // cluster mode on or off changes the result with no write.
        if (cacheMode == CacheMode.NONE && ClusterBridge.isClusterMode() && !ResourceModuleContext.getConfig().isRepoShared()) {
            return CacheMode.PASSIVE;
        } else {
            return cacheMode;
        }

    }

    public void setMode(CacheMode cacheMode) {
        // Persists the enum's ordinal rather than its name, so reordering CacheMode constants
        // changes what already stored values mean when read back through fromInt.
        this.mode.set(cacheMode.ordinal());
    }

    public String getName() {
        return name.get();
    }

    private void setName(String name) {
        this.name.set(name);
    }

    public CacheConfiguration.CacheEventListenerFactoryConfiguration[] getCacheEventListenerFactoryConfigurations() {
        // The set only ever receives one element, so the returned array always has length one.
        Set<CacheConfiguration.CacheEventListenerFactoryConfiguration> result = new HashSet<CacheConfiguration.CacheEventListenerFactoryConfiguration>();
        CacheConfiguration.CacheEventListenerFactoryConfiguration cacheEventListenerFactoryConfiguration = new CacheConfiguration.CacheEventListenerFactoryConfiguration();
        cacheEventListenerFactoryConfiguration.setClass(EhCacheResourceEventListenerFactory.class.getName());
        // The replication flags are passed as one comma-separated property string to the listener
        // factory.
        cacheEventListenerFactoryConfiguration.setProperties("replicateAsynchronously=false, replicatePuts=true, replicateUpdates=true, replicateUpdatesViaCopy=true, replicateRemovals=true");
        result.add(cacheEventListenerFactoryConfiguration);
        return result.toArray(new CacheConfiguration.CacheEventListenerFactoryConfiguration[0]);
    }

}
