/*
 * Eager singleton holding a single socket.io session store factory.
 */
package com.fr.web.socketio;

import com.corundumstudio.socketio.store.MemoryStoreFactory;
import com.corundumstudio.socketio.store.StoreFactory;

/**
 * The session store used in cluster mode: netty-socketio's in-memory store.
 */
public class StoreFactoryProvider {

    private static final StoreFactoryProvider INSTANCE = new StoreFactoryProvider();

    /**
     * Created once with the singleton and handed to every caller.
     */
    private final StoreFactory storeFactory = new MemoryStoreFactory();

    public static StoreFactoryProvider getInstance() {
        return INSTANCE;
    }

    public StoreFactory getStoreFactory() {
        return storeFactory;
    }
}
