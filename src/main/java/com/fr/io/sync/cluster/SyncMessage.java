/*
 * Serializable sync-channel message holding an event code, a correlation key, a payload and a
 * backup flag, all fixed at construction.
 */
package com.fr.io.sync.cluster;

import java.io.Serializable;

/**
 * A message of the sync channel. Events: 20 request, 21 acknowledge, 22 receive, 23 data, 24 done.
 */
public class SyncMessage implements Serializable {

    /**
     * Indexed by event minus 20, so codes 20 to 24 map in order; e.g. 23 gives index 3, SYNC_DATA,
     * and any other code makes getEventName throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] EVENT_NAMES = {"SYNC_REQ", "SYNC_ACK", "SYNC_RCV", "SYNC_DATA", "SYNC_OK"};

    private final int event;
    private final String key;
    private final Serializable data;
    private final boolean requireBackup;

    public SyncMessage(int event, String key, Serializable data) {
        // The three-argument form asks for no backup.
        this(event, key, data, false);
    }

    public SyncMessage(int event, String key, Serializable data, boolean requireBackup) {
        this.event = event;
        this.key = key;
        this.data = data;
        this.requireBackup = requireBackup;
    }

    public int getEvent() {
        return event;
    }

    public String getEventName() {
        return EVENT_NAMES[event - 20];
    }

    public String getKey() {
        return key;
    }

    public Serializable getData() {
        return data;
    }

    /**
     * Whether the receiver backs up the files it replaces.
     */
    public boolean isRequireBackup() {
        return requireBackup;
    }
}
