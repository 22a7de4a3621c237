/*
 * Tables of the standalone state service. They are held in a static map by name, so every caller
 * in the JVM that asks for the same name shares one instance. Each table keeps a value map and an
 * alias-to-key-set map.
 */
package com.fr.store.impl;

import com.fr.store.StateHubService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A table of the standalone state service, kept in this JVM's memory.
 */
public class MemoryStateHubService implements StateHubService {

    /**
     * Never emptied; a table lives as long as the class.
     */
    private static final Map<String, MemoryStateHubService> TABLES = new ConcurrentHashMap<String, MemoryStateHubService>();

    /**
     * Both maps are ConcurrentHashMap, so a null key or value throws NullPointerException.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final Map<String, Set<String>> aliases = new ConcurrentHashMap<String, Set<String>>();

    public static MemoryStateHubService of(String table) {
        MemoryStateHubService service = TABLES.get(table);
        if (service == null) {
            // putIfAbsent followed by a re-read means racing callers for one name all get the
            // instance that won; a losing new instance is dropped.
            TABLES.putIfAbsent(table, new MemoryStateHubService());
            service = TABLES.get(table);
        }
        return service;
    }

    @Override
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    @Override
    public void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public synchronized void put(String key, Object value, String[] aliases) {
        put(key, value);
        for (String alias : aliases) {
            Set<String> keys = this.aliases.get(alias);
            if (keys == null) {
                keys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                this.aliases.put(alias, keys);
            }
            keys.add(key);
        }
    }

    @Override
    public synchronized void delete(String key) {
        values.remove(key);
        // Scans every alias set; sets left empty stay in the map.
        for (Set<String> keys : aliases.values()) {
            keys.remove(key);
        }
    }

    @Override
    public Set<String> keysOfSameAlias(String alias) {
        Set<String> keys = aliases.get(alias);
        // Returns a copy, or an empty set for an unknown alias, so callers cannot change the table
        // through it.
        return keys == null ? new HashSet<String>() : new HashSet<String>(keys);
    }
}
