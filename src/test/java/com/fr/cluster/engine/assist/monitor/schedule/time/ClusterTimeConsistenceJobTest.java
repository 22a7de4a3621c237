package com.fr.cluster.engine.assist.monitor.schedule.time;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.activator.standalone.StandaloneCluster;
import com.fr.cluster.engine.assist.monitor.config.ClusterTimeMonitorConfig;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClusterTimeConsistenceJobTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void messageWhenMoreThanPermitCountOfSumCountChecksAreOff() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        ClusterBridge.install(new StandaloneCluster());
        FineClusterNode other = new FineClusterNode("other", "other-node", "127.0.0.1", 8081);
        // the standalone view lists its nodes in a list it shares
        ClusterBridge.getView().listNodes().add(other);
        NodeBeatHelper.getInstance().userBeat(other);
        ClusterTimeConsistenceJob job = ClusterTimeConsistenceJob.build();
        job.initAfterDB();
        for (int i = 0; i < 3; i++) {
            job.run();
        }
        assertEquals(0, BaseMessagePoolImpl.getInstance().getMessages().size());

        ClusterTimeMonitorConfig.getInstance().setPermitError(0L);
        Thread.sleep(5);
        job.run();
        job.run();
        assertEquals(0, BaseMessagePoolImpl.getInstance().getMessages().size());
        job.run();
        List<BaseMessage> messages = BaseMessagePoolImpl.getInstance().getMessages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).getMessage().contains("more than 0 ms from the heartbeats of nodes other-node"));
    }
}
