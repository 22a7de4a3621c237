/*
 * Each call borrows a connection from a pool shared by all tables and gives it back when the
 * try-with-resources block closes. The pool is rebuilt whenever the configured host or port
 * changes. get reads and Java-deserializes the stored bytes. put serializes first, so a value that
 * cannot be serialized fails before anything is written. delete reads the key's alias set to drop
 * the key from each alias before removing the index set and the value.
 */
package com.fr.store.impl;

import com.fr.store.StateHubService;
import com.fr.store.StateServerConfig;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * A table of the state service on the Redis server of the StateServerConfig settings. Values are
 * Java-serialized under "table:key"; an alias is the set "table#alias:alias" of keys, and
 * "table#aliases:key" is the set of aliases of a key, so a delete can leave them.
 */
public class RedisStateHubService implements StateHubService {

    /**
     * Static, so every table and thread shares one pool; only connect reads or replaces it.
     */
    private static JedisPool pool;
    /**
     * The "host:port" the current pool was built for, such as "localhost:6379".
     */
    private static String address;

    private final String table;

    public RedisStateHubService(String table) {
        this.table = table;
    }

    /**
     * The pool follows the host and port settings.
     */
    private static synchronized Jedis connect() {
        StateServerConfig config = StateServerConfig.getInstance();
        String current = config.getHost() + ":" + config.getPort();
        // Compares the joined text, so changing either the host or the port triggers a rebuild;
        // the first call finds address null and builds the pool.
        if (!current.equals(address)) {
            if (pool != null) {
                // The old pool is closed before its replacement is built.
                pool.close();
            }
            pool = new JedisPool(config.getHost(), config.getPort());
            address = current;
        }
        return pool.getResource();
    }

    private byte[] valueKey(String key) {
        // Value keys are bytes because values are stored as raw serialized bytes; table "t" and
        // key "k" give "t:k".
        return (table + ":" + key).getBytes(StandardCharsets.UTF_8);
    }

    private String aliasKey(String alias) {
        return table + "#alias:" + alias;
    }

    private String aliasesOf(String key) {
        return table + "#aliases:" + key;
    }

    @Override
    public <T> T get(String key) {
        byte[] bytes;
        // The connection is released before deserializing, so a slow or failing read does not hold
        // it.
        try (Jedis jedis = connect()) {
            bytes = jedis.get(valueKey(key));
        }
        // A missing key gives null, as the interface requires.
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (T) in.readObject();
        } catch (Exception e) {
            // Deserialization failures, such as a class that cannot be found, surface as an
            // unchecked exception naming the table and key.
            throw new IllegalStateException("cannot read state " + table + ":" + key, e);
        }
    }

    @Override
    public void put(String key, Object value) {
        put(key, value, new String[0]);
    }

    @Override
    public void put(String key, Object value, String[] aliases) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (Exception e) {
            throw new IllegalStateException("cannot write state " + table + ":" + key, e);
        }
        try (Jedis jedis = connect()) {
            // set replaces the value only; aliases from an earlier put of the same key remain.
            jedis.set(valueKey(key), bytes.toByteArray());
            for (String alias : aliases) {
                // Records both directions, so delete can find every alias set holding this key.
                jedis.sadd(aliasKey(alias), key);
                jedis.sadd(aliasesOf(key), alias);
            }
        }
    }

    @Override
    public void delete(String key) {
        try (Jedis jedis = connect()) {
            // Removes the key from each alias set before deleting the index, which is the only
            // record of those aliases.
            for (String alias : jedis.smembers(aliasesOf(key))) {
                jedis.srem(aliasKey(alias), key);
            }
            jedis.del(aliasesOf(key));
            jedis.del(valueKey(key));
        }
    }

    @Override
    public Set<String> keysOfSameAlias(String alias) {
        try (Jedis jedis = connect()) {
            // Redis answers a missing alias with an empty set.
            return jedis.smembers(aliasKey(alias));
        }
    }
}
