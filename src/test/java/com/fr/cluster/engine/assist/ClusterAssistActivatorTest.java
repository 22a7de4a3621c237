/*
 * Drives the cluster assist activator through prepare, start, a cluster join and stop against a
 * temporary resource home, checking which schedule jobs are scheduled in each phase. The settings
 * file written first sets RedisClusterMonitorConfig's detector interval to 1. Two jobs are taken
 * from the activator after prepare: the time job, keyed by ClusterMonitorKey.KEY, and the
 * node-left job, keyed by PERVASIVE_TASK_KEY. The time job is scheduled only once the cluster has
 * started and is unscheduled again on stop. The node-left job stays scheduled through stop and
 * purges timed-out beats, and a NODE_LEFT event yields a message only for a node whose beat is
 * still stored.
 */
package com.fr.cluster.engine.assist;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.assist.monitor.ClusterMonitorKey;
import com.fr.cluster.engine.assist.monitor.ClusterScheduleJob;
import com.fr.cluster.engine.assist.monitor.schedule.ClusterScheduleJobExecutor;
import com.fr.cluster.engine.core.jchannel.JChannelCluster;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.cluster.engine.member.beat.assist.NodeBeatToRedisConfig;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.cluster.extension.ClusterExtensionLoader;
import com.fr.event.EventDispatcher;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.message.impl.BaseMessagePoolImpl;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class ClusterAssistActivatorTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void assistsTheCluster() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        ResourceIOUtils.write("config.properties", "RedisClusterMonitorConfig.detectorInterval=1".getBytes());
        JChannelCluster cluster = new JChannelCluster();
        ClusterBridge.install(cluster);
        ClusterAssistActivator activator = new ClusterAssistActivator();
        activator.prepare();
        // Jobs are fetched after prepare but before start, so their keys can be checked against
        // the executor in every later phase.
        ClusterScheduleJob time = activator.findMutable(ClusterMonitorKey.KEY).get(0);
        ClusterScheduleJob left = activator.findMutable(ClusterMonitorKey.PERVASIVE_TASK_KEY).get(0);

        activator.start();
        ClusterScheduleJobExecutor executor = ClusterScheduleJobExecutor.getInstance();
        // Starting the activator alone does not schedule the time job; that waits for the cluster
        // to join at start below.
        assertFalse(executor.isScheduled(time.getJobKey()));
        // the node-left job deletes only the timed-out beat
        NodeBeatHelper helper = NodeBeatHelper.getInstance();
        // Node "s" beats under a 300 ms timeout so its beat expires, while "o" beats under 60000
        // ms and survives the wait.
        NodeBeatToRedisConfig.getInstance().setTimeout(300L);
        helper.userBeat(new FineClusterNode("s", "", "", 0));
        NodeBeatToRedisConfig.getInstance().setTimeout(60000L);
        FineClusterNode other = new FineClusterNode("o", "other", "", 0);
        helper.userBeat(other);
        // Polls up to 30 times at 100 ms, about 3 s, for the node-left job to drop the expired
        // beat of "s".
        for (int i = 0; i < 30 && helper.getRedisNodeBeat().contains("s"); i++) {
            Thread.sleep(100);
        }
        assertEquals("[o]", helper.getRedisNodeBeat().toString());

        // joining fires VIEW_CHANGED and AfterApproach
        cluster.start();
        // Starting the channel makes the cluster extension available and schedules the time job.
        assertNotNull(ClusterExtensionLoader.getInstance().getExtension());
        assertTrue(executor.isScheduled(time.getJobKey()));

        String exported = new String(ResourceIOUtils.readBytes("config-export.properties"));
        // The export must hold a cluster_node_count_ key with a 13- or 14-digit suffix and value
        // 1, the one-node view of this JVM.
        assertTrue(exported.matches("(?s).*cluster_node_count_\\d{13,14}=1\\s.*"));

        // only a node that left with its beat stored crashed
        EventDispatcher.fire(ClusterViewEvent.NODE_LEFT, new FineClusterNode("g", "", "", 0));
        EventDispatcher.fire(ClusterViewEvent.NODE_LEFT, other);
        assertEquals("[Node other left the cluster abnormally: its heartbeat is still stored. {}]",
                BaseMessagePoolImpl.getInstance().getMessages().toString());

        activator.stop();
        // Stopping the activator removes the extension and the time job but leaves the node-left
        // job scheduled.
        assertNull(ClusterExtensionLoader.getInstance().getExtension());
        assertFalse(executor.isScheduled(time.getJobKey()));
        assertTrue(executor.isScheduled(left.getJobKey()));
        cluster.stop();
    }
}
