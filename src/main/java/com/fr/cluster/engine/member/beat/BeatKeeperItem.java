package com.fr.cluster.engine.member.beat;

import com.fr.store.StateHubManager;

import java.io.Serializable;

/**
 * A node's beat as stored in the state service; the time is that of the beating node's clock.
 */
public class BeatKeeperItem implements Serializable {

    private static final long serialVersionUID = 3920757113592418125L;
    private static final String BEAT_TABLE = "node_beat_table";

    private final String id;
    private final long timeout;
    private long lastBeat;

    /**
     * @param timeout ms without a beat after which the node counts as gone
     */
    public BeatKeeperItem(String id, long timeout) {
        this.id = id;
        this.timeout = timeout;
    }

    /**
     * @return the beat stored for the node, null when it has none
     */
    public static BeatKeeperItem of(String nodeID) {
        return StateHubManager.applyForService(BEAT_TABLE).get(nodeID);
    }

    public void beat() {
        lastBeat = System.currentTimeMillis();
    }

    public long getLastBeat() {
        return lastBeat;
    }

    public boolean isTimeout() {
        return System.currentTimeMillis() - lastBeat > timeout;
    }

    @Override
    public String toString() {
        return id + "@" + lastBeat;
    }
}
