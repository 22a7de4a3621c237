package com.fr.io.cache.ehcache.listener;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerAdapter;
import net.sf.ehcache.event.CacheEventListenerFactory;

import java.util.Properties;

/**
 * Built by Ehcache from the resource cache's listener configuration. Nothing here consumes the
 * resource cache's events, so the listener it gives ignores them.
 */
public class EhCacheResourceEventListenerFactory extends CacheEventListenerFactory {

    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        return new CacheEventListenerAdapter();
    }
}
