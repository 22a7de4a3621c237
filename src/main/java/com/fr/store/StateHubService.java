package com.fr.store;

import java.util.Set;

/**
 * One table of the state service: values by key, and aliases that group keys.
 */
public interface StateHubService {

    /**
     * @return the value of the key, null when there is none
     */
    <T> T get(String key);

    void put(String key, Object value);

    /**
     * Puts the value and adds the key to each alias.
     */
    void put(String key, Object value, String[] aliases);

    void delete(String key);

    /**
     * @return the keys of this table put under the alias and not deleted since
     */
    Set<String> keysOfSameAlias(String alias);
}
