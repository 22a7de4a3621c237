/*
 * Persisted blacklist of health detector type names, shared through a lazily fetched singleton.
 * HealthDetectorAggregate reads it on each registration to decide whether a detector may start.
 */
package com.fr.health.detector.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ModuleHealthDetectorConfig extends DefaultConfiguration {
    private static volatile ModuleHealthDetectorConfig instance = null;

    @Identifier("blacklist")
    private ColConf<Collection<String>> blacklist
            = Holders.collection(newList(new String[0]), String.class);


    public static ModuleHealthDetectorConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ModuleHealthDetectorConfig.class);
        }
        return instance;
    }

    /**
     * Copies the array into a new ArrayList, so the default collection can grow.
     */
    private <T> List<T> newList(T[] array) {
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, array);
        return list;
    }

    public String[] getBlacklist() {
        // Returns a new array on each call, so changing the result does not change the stored
        // collection.
        return blacklist.get().toArray(new String[0]);
    }

    public void setBlacklist(String... blacklist) {
        // Stores a fixed-size list view over the varargs array instead of an ArrayList.
        this.blacklist.set(Arrays.asList(blacklist));
    }

    @Override
    public ModuleHealthDetectorConfig clone() throws CloneNotSupportedException {
        ModuleHealthDetectorConfig cloned = (ModuleHealthDetectorConfig) super.clone();
        // Gives the clone its own blacklist holder in place of the shared reference.
        cloned.blacklist = (ColConf<Collection<String>>) this.blacklist.clone();
        return cloned;
    }
}
