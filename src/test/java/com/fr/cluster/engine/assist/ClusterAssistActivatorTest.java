package com.fr.cluster.engine.assist;

import com.fr.analysis.export.ConfigExportManager;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.event.ClusterLifecycle;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.activator.standalone.StandaloneCluster;
import com.fr.cluster.engine.assist.monitor.ClusterMonitorKey;
import com.fr.cluster.engine.assist.monitor.ClusterScheduleJob;
import com.fr.cluster.engine.assist.monitor.schedule.ClusterScheduleJobExecutor;
import com.fr.cluster.engine.assist.monitor.schedule.redis.cluster.RedisClusterNodeLeftJob;
import com.fr.cluster.engine.assist.monitor.schedule.time.ClusterTimeConsistenceJob;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.cluster.engine.member.beat.assist.NodeBeatToRedisConfig;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.cluster.extension.ClusterExtensionLoader;
import com.fr.event.EventDispatcher;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.message.ConfEntityMessage;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class ClusterAssistActivatorTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void schedulesRecordsRemindsAndStops() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        ResourceIOUtils.write("config.properties", "RedisClusterMonitorConfig.detectorInterval=1".getBytes());
        // a cluster of this one node
        ClusterBridge.install(new StandaloneCluster() {
            @Override
            public boolean isClusterMode() {
                return true;
            }
        });
        ClusterAssistActivator activator = new ClusterAssistActivator();
        activator.prepare();
        assertEquals(Collections.singletonList(ConfEntityMessage.class), activator.findMutable(MetricKey.KEY));
        ClusterScheduleJob time = activator.findMutable(ClusterMonitorKey.KEY).get(0);
        ClusterScheduleJob left = activator.findMutable(ClusterMonitorKey.PERVASIVE_TASK_KEY).get(0);
        assertTrue(time instanceof ClusterTimeConsistenceJob && left instanceof RedisClusterNodeLeftJob);

        activator.start();
        ClusterScheduleJobExecutor executor = ClusterScheduleJobExecutor.getInstance();
        assertFalse(executor.isScheduled(time.getJobKey()));
        // the node-left job deletes the beat that timed out and keeps the fresh one
        NodeBeatHelper helper = NodeBeatHelper.getInstance();
        NodeBeatToRedisConfig.getInstance().setTimeout(300L);
        helper.userBeat(new FineClusterNode("stale", "stale", "127.0.0.1", 8080));
        NodeBeatToRedisConfig.getInstance().setTimeout(60000L);
        FineClusterNode other = new FineClusterNode("other", "other-node", "127.0.0.1", 8081);
        helper.userBeat(other);
        for (int i = 0; i < 30 && helper.getRedisNodeBeat().contains("stale"); i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.singleton("other"), helper.getRedisNodeBeat());

        EventDispatcher.fire(ClusterLifecycle.AfterApproach, ClusterBridge.getView().getCurrent());
        assertNotNull(ClusterExtensionLoader.getInstance().getExtension());
        assertTrue(executor.isScheduled(time.getJobKey()));

        EventDispatcher.fire(ClusterViewEvent.VIEW_CHANGED, ClusterBridge.getView());
        String exported = new String(ResourceIOUtils.readBytes(ConfigExportManager.EXTRA_INFO_FILE));
        assertTrue(exported, exported.matches("(?s).*cluster_node_count_\\d{13,14}=1\\s.*"));

        // only a node that left with its beat stored crashed
        EventDispatcher.fire(ClusterViewEvent.NODE_LEFT, new FineClusterNode("gone", "gone-node", "127.0.0.1", 8082));
        EventDispatcher.fire(ClusterViewEvent.NODE_LEFT, other);
        List<BaseMessage> messages = BaseMessagePoolImpl.getInstance().getMessages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).getMessage().contains("other-node left the cluster abnormally"));

        activator.stop();
        assertNull(ClusterExtensionLoader.getInstance().getExtension());
        assertFalse(executor.isScheduled(time.getJobKey()));
        assertTrue(executor.isScheduled(left.getJobKey()));
    }
}
