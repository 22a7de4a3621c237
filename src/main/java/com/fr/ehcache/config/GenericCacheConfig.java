package com.fr.ehcache.config;

import com.fr.config.DefaultConfiguration;

/**
 * Base of the settings of a cache.
 */
public abstract class GenericCacheConfig extends DefaultConfiguration {
}
