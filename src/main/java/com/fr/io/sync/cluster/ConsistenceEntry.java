package com.fr.io.sync.cluster;

import com.fr.io.monitor.ResourceEntry;

import java.io.Serializable;

/**
 * A consistence check of one path: the requester's entry (null when it lacks the file), and the
 * answering node's verdict.
 */
public class ConsistenceEntry implements Serializable {

    private final String path;
    private final ResourceEntry entry;
    private boolean consistence;

    public ConsistenceEntry(String path, ResourceEntry entry) {
        this.path = path;
        this.entry = entry;
    }

    public String getPath() {
        return path;
    }

    public ResourceEntry getEntry() {
        return entry;
    }

    public boolean isConsistence() {
        return consistence;
    }

    public void setConsistence(boolean consistence) {
        this.consistence = consistence;
    }
}
