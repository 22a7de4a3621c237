/*
 * Starts two JChannel clusters in one JVM under different node IDs and follows their membership
 * through VIEW_CHANGED and NODE_LEFT listeners that feed blocking queues. Only cluster a is
 * installed in ClusterBridge, so the bridge assertions look at a's view, while b is used directly.
 * The listeners are registered before either cluster starts so that no early view event is lost.
 * After b stops, a must report b leaving and shrink back to a one-node view.
 */
package com.fr.cluster.engine.core.jchannel;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.member.persistence.ClusterNodeConfig;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.io.utils.ResourceIOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class JChannelClusterTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void twoNodesSeeEachOtherAndTheOtherFiresNodeLeft() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        // Events arrive on other threads, so the test collects them in queues and polls with
        // timeouts instead of asserting inside the listeners.
        final BlockingQueue<Integer> viewSizes = new LinkedBlockingQueue<Integer>();
        final BlockingQueue<String> left = new LinkedBlockingQueue<String>();
        EventDispatcher.listen(ClusterViewEvent.VIEW_CHANGED, new Listener<ClusterView>() {
            @Override
            public void on(Event event, ClusterView view) {
                viewSizes.add(view.listNodes().size());
            }
        });
        EventDispatcher.listen(ClusterViewEvent.NODE_LEFT, new Listener<ClusterNode>() {
            @Override
            public void on(Event event, ClusterNode node) {
                left.add(node.getID());
            }
        });

        // The node ID is set in the shared config before each cluster is built and started, so a
        // and b join under distinct IDs.
        ClusterNodeConfig.getInstance().setNodeID("node-a");
        JChannelCluster a = new JChannelCluster();
        ClusterBridge.install(a);
        a.start();
        ClusterNodeConfig.getInstance().setNodeID("node-b");
        JChannelCluster b = new JChannelCluster();
        b.start();
        try {
            // The first view is a alone with one node; the loop then expects two more views of
            // size 2 once b has joined.
            assertEquals(Integer.valueOf(1), viewSizes.poll(10, TimeUnit.SECONDS));
            for (int i = 0; i < 2; i++) {
                assertEquals(Integer.valueOf(2), viewSizes.poll(10, TimeUnit.SECONDS));
            }
            assertTrue(ClusterBridge.isClusterMode());
            assertEquals(2, ClusterBridge.getView().listNodes().size());
            assertNotNull(ClusterBridge.getView().getNodeById("node-b"));
            // Each side must find the other by ID: a through the bridge, b through its own view.
            assertNotNull(b.getView().getNodeById("node-a"));
        } finally {
            // Stopped in finally so b's channel does not stay open if an assertion above fails.
            b.stop();
        }
        // a must fire NODE_LEFT with b's ID within 20 s and return to a one-node view.
        assertEquals("node-b", left.poll(20, TimeUnit.SECONDS));
        assertEquals(1, ClusterBridge.getView().listNodes().size());
        a.stop();
    }
}
