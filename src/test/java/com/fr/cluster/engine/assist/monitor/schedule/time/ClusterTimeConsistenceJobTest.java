/*
 * Checks that the time consistence job reports a clock mismatch only after repeated failed passes.
 * A standalone cluster is given a second node, other-node, whose stored beat supplies the
 * timestamp to compare against. Under the default permitted error, three runs post nothing. With
 * the permit set to 0 and 5 ms elapsed, the first two failing runs stay silent and the third posts
 * one message naming the current node and other-node.
 */
package com.fr.cluster.engine.assist.monitor.schedule.time;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.activator.standalone.StandaloneCluster;
import com.fr.cluster.engine.assist.monitor.config.ClusterTimeMonitorConfig;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.message.impl.BaseMessagePoolImpl;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class ClusterTimeConsistenceJobTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void remindsOfOffChecks() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        ClusterBridge.install(new StandaloneCluster());
        FineClusterNode other = new FineClusterNode("other", "other-node", "", 0);
        // the standalone view shares its node list
        ClusterBridge.getView().listNodes().add(other);
        // The beat stores the timestamp that the job compares with this node's clock.
        NodeBeatHelper.getInstance().userBeat(other);
        BaseMessagePoolImpl pool = BaseMessagePoolImpl.getInstance();
        ClusterTimeConsistenceJob job = ClusterTimeConsistenceJob.build();
        for (int i = 0; i < 3; i++) {
            job.run();
        }
        assertEquals(0, pool.getMessages().size());

        ClusterTimeMonitorConfig.getInstance().setPermitError(0L);
        // Sleeping 5 ms makes the stored beat older than the 0 ms permit allows, so every later
        // run fails its check.
        Thread.sleep(5);
        job.run();
        job.run();
        assertEquals(0, pool.getMessages().size());
        job.run();
        // Exactly one message after three failing runs; the first two were held back.
        assertEquals("[The clock of node " + ClusterBridge.getView().getCurrent().getName()
                + " differs by more than 0 ms from the heartbeats of nodes other-node. {}]", pool.getMessages().toString());
    }
}
