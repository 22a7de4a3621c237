/*
 * Runs on the schedule and scans the IDs that have beats in the state service. It deletes the beat
 * of each ID whose stored keeper reports a timeout.
 */
package com.fr.cluster.engine.assist.monitor.schedule.redis.cluster;

import com.fr.cluster.engine.assist.monitor.ClusterScheduleJob;
import com.fr.cluster.engine.assist.monitor.config.RedisClusterMonitorConfig;
import com.fr.cluster.engine.member.beat.BeatKeeperItem;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.health.detector.config.AbstractMonitorConfig;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;

/**
 * Deletes the beats of the nodes that stopped beating, so that the state service forgets nodes
 * that are gone.
 */
public class RedisClusterNodeLeftJob extends ClusterScheduleJob {

    private RedisClusterNodeLeftJob() {
        super("RedisClusterNodeLeftJob");
    }

    public static RedisClusterNodeLeftJob build() {
        return new RedisClusterNodeLeftJob();
    }

    @Override
    protected AbstractMonitorConfig config() {
        return RedisClusterMonitorConfig.getInstance();
    }

    @Override
    public void run() {
        try {
            // Iterates over a copy, because delete may change the collection being scanned.
            for (String id : new ArrayList<String>(NodeBeatHelper.getInstance().getRedisNodeBeat())) {
                BeatKeeperItem keeper = BeatKeeperItem.of(id);
                // IDs without a stored beat are skipped. The timeout compares this node's clock
                // with the stamp the beating node wrote, so clock skew shifts when a node counts
                // as gone.
                if (keeper != null && keeper.isTimeout()) {
                    FineLoggerFactory.getLogger().warn("node {} stopped beating", id);
                    NodeBeatHelper.getInstance().delete(id);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
