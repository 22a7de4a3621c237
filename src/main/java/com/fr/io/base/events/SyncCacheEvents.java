package com.fr.io.base.events;

import com.fr.event.Event;
import com.fr.io.sync.cluster.ConsistenceEntry;

public interface SyncCacheEvents {

    /**
     * The answer to a consistence check came back; the message holds the path and the result.
     */
    Event<ConsistenceEntry> CONSISTENCE_CHECKED = new Event<ConsistenceEntry>() {
    };
}
