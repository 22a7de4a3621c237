/*
 * Checks that the cluster member health detector compares the beats kept in the state service with
 * the nodes in the cluster view. With only the current node beating, an active check records
 * HEALTH. A ghost node is then added that beats but is absent from the standalone view. A
 * detection loop at a 1 s interval runs for 4.5 s, after which the module is DEATH and exactly one
 * message names the ghost and the current view.
 */
package com.fr.cluster.engine.member.health;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.FineHealthDetails;
import com.fr.cluster.engine.activator.standalone.StandaloneCluster;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.message.impl.BaseMessagePoolImpl;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class ClusterMemberHealthDetectorTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void remindsOfBeatsMissingFromTheView() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        // Sets the detector interval to 1 s so that several loop passes fit into the sleep below.
        ResourceIOUtils.write("config.properties", "ClusterMemberHealthConfig.detectorInterval=1".getBytes());
        ClusterBridge.install(new StandaloneCluster());
        ClusterNode current = ClusterBridge.getView().getCurrent();
        NodeBeatHelper helper = NodeBeatHelper.getInstance();
        // The current node's beat matches the standalone view, so the active check finds nothing
        // missing.
        helper.userBeat(current);
        ClusterMemberHealthDetector detector = new ClusterMemberHealthDetector();
        detector.activeHealthDetect();
        // only this module is recorded
        assertEquals(FineHealthDetails.Level.HEALTH, FineModuleHealthFactory.getRecorder().getHealthDetails()[0].getLevel());

        FineClusterNode ghost = new FineClusterNode("g", "ghost", "", 0);
        // The ghost is kept in the status service and beats, but is never added to the view.
        helper.keepNodeToStatusService(ghost);
        helper.userBeat(ghost);
        // failed passes at 2 s, 3 s and 4 s: the second reminds, the third is held back
        detector.loopHealthDetect();
        // 4.5 s covers the passes at 2 s, 3 s and 4 s; the loop is stopped before the level is
        // read.
        Thread.sleep(4500);
        detector.stopLoopHealthDetect();
        assertEquals(FineHealthDetails.Level.DEATH, FineModuleHealthFactory.getRecorder().getHealthDetails()[0].getLevel());
        // The message lists the beating but missing node ghost and, in parentheses, the view's
        // nodes.
        assertEquals("[Cluster nodes ghost still beat in the state service but are missing from the cluster view ("
                + current.getName() + "). {}]", BaseMessagePoolImpl.getInstance().getMessages().toString());
    }
}
