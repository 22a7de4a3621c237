package com.fr.store;

import com.fr.store.impl.MemoryStateHubService;
import com.fr.store.impl.RedisStateHubService;

/**
 * Gives the table of the state service the StateServerConfig type names at the time of the call.
 */
public class StateHubManager {

    public static StateHubService applyForService(String table) {
        if (StateServerConfig.REDIS_STATE_SERVICE.equals(StateServerConfig.getInstance().getType())) {
            return new RedisStateHubService(table);
        }
        return MemoryStateHubService.of(table);
    }
}
