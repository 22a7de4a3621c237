package com.fr.cluster.engine.assist.monitor.schedule.time;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.engine.assist.monitor.ClusterScheduleJob;
import com.fr.cluster.engine.assist.monitor.config.ClusterTimeMonitorConfig;
import com.fr.cluster.engine.assist.monitor.message.template.ClusterMessageTemplate;
import com.fr.cluster.engine.member.beat.BeatKeeperItem;
import com.fr.health.detector.config.AbstractMonitorConfig;
import com.fr.stable.StableUtils;

import java.util.Set;
import java.util.TreeSet;

/**
 * Each run is one check of this node's clock against the times of the other nodes' last beats,
 * which each node stamps by its own clock. A check is off when one of them differs from now by
 * more than permitError ms; after sumCount checks, more than permitCount off ones send a message.
 */
public class ClusterTimeConsistenceJob extends ClusterScheduleJob {

    private final Set<String> offNodes = new TreeSet<String>();
    private int checks;
    private int offChecks;

    private ClusterTimeConsistenceJob() {
        super("ClusterTimeConsistenceJob");
    }

    public static ClusterTimeConsistenceJob build() {
        return new ClusterTimeConsistenceJob();
    }

    @Override
    protected AbstractMonitorConfig config() {
        return ClusterTimeMonitorConfig.getInstance();
    }

    @Override
    public synchronized void run() {
        ClusterTimeMonitorConfig config = ClusterTimeMonitorConfig.getInstance();
        ClusterView view = ClusterBridge.getView();
        long now = System.currentTimeMillis();
        boolean off = false;
        for (ClusterNode node : view.listNodes()) {
            BeatKeeperItem keeper = node.getID().equals(view.getCurrentId()) ? null : BeatKeeperItem.of(node.getID());
            if (keeper != null && Math.abs(now - keeper.getLastBeat()) > config.getPermitError()) {
                offNodes.add(node.getName());
                off = true;
            }
        }
        if (off) {
            offChecks++;
        }
        if (++checks >= config.getSumCount()) {
            if (offChecks > config.getPermitCount()) {
                ClusterMessageTemplate.send(ClusterMessageTemplate.Cluster_Time_ERROR_REMINDER_ID.getId(),
                        view.getCurrent().getName(), StableUtils.join(offNodes, " "), String.valueOf(config.getPermitError()));
            }
            checks = 0;
            offChecks = 0;
            offNodes.clear();
        }
    }
}
