/*
 * Tests ClusterBridge before and after a standalone cluster is installed, and checks that a
 * standalone lock never blocks.
 */
package com.fr.cluster.engine.activator.standalone;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.lock.ClusterLock;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StandaloneClusterTest {

    @Test
    public void bridgeAnswersFromEmptyClusterThenFromTheInstalledStandaloneOne() {
        // These first checks hold only while nothing has been installed into ClusterBridge in this
        // JVM; the bridge then reports non-cluster mode and empty-string ids.
        assertFalse(ClusterBridge.isClusterMode());
        assertFalse(ClusterBridge.getConfig().isCluster());
        assertEquals("", ClusterBridge.getView().getCurrent().getID());
        assertEquals("", ClusterBridge.getView().getCurrentId());

        // Installing the standalone cluster keeps non-cluster mode but gives the view a real
        // current id.
        ClusterBridge.install(new StandaloneCluster());
        ClusterView view = ClusterBridge.getView();
        assertTrue(view instanceof StandaloneView);
        assertFalse(ClusterBridge.isClusterMode());
        String id = view.getCurrentId();
        assertEquals(id, ClusterBridge.getView().getCurrent().getID());
        // A standalone view lists exactly one node, the current one, which can also be found by
        // its own id.
        assertEquals(1, ClusterBridge.getView().listNodes().size());
        assertEquals(id, ClusterBridge.getView().getNodeById(id).getID());
    }

    @Test
    public void aLockWithoutAClusterIsAlwaysFree() throws InterruptedException {
        // Both lock attempts succeed, even the second while the first is still held.
        ClusterLock lock = new StandaloneCluster().getLockFactory().get("update");
        assertTrue(lock.tryLock());
        assertTrue(lock.tryLock(1, TimeUnit.SECONDS));
    }
}
