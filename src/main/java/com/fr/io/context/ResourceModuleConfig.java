/*
 * Exposes the shared-repository flag from the platform configuration; getInstance fetches the
 * configured instance on first call and keeps it in a volatile field for later calls.
 */
package com.fr.io.context;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Settings of the resource repository; "repoShared" tells that all nodes use one shared repository.
 */
public class ResourceModuleConfig extends DefaultConfiguration {

    private static volatile ResourceModuleConfig instance;

    /**
     * The holder gives false until a value is stored under this identifier.
     */
    @Identifier("repoShared")
    private Conf<Boolean> repoShared = Holders.simple(false);

    public static ResourceModuleConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ResourceModuleConfig.class);
        }
        return instance;
    }

    public boolean isRepoShared() {
        return repoShared.get();
    }
}
