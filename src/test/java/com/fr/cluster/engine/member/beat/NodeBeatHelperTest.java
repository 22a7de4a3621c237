/*
 * Runs the same beat, lookup and delete sequence against the standalone and the redis state server
 * types, passing the type as the assertion message so a failure names the backend. Each round
 * beats a fresh node twice, checks the stored beats and the name lookup, then deletes the beat.
 * The name lookup returns the empty string until getNodeTraits has been called for the node, so
 * the asserts in each round depend on their order.
 */
package com.fr.cluster.engine.member.beat;

import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.general.GeneralUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.store.StateServerConfig;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NodeBeatHelperTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void beatsAlikeOverBothStateServices() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        NodeBeatHelper helper = NodeBeatHelper.getInstance();
        for (String type : new String[]{"standalone", "redis"}) {
            StateServerConfig.getInstance().setType(type);
            FineClusterNode node = new FineClusterNode(GeneralUtils.getUUID(), "node-" + type, "127.0.0.1", 8080);
            helper.userBeat(node);
            // A second beat for the same node must leave the beat set and the lookups below as
            // they are after one beat.
            helper.userBeat(node);
            assertTrue(type, helper.getRedisNodeBeat().contains(node.getID()));
            // Straight after beating, the name lookup still gives an empty string; after the
            // getNodeTraits call below it gives the node's name.
            assertEquals(type, "", helper.getNodeName(node.getID()));
            assertEquals(type, 0, helper.getNodeTraits(node).length);
            assertEquals(type, node.getName(), helper.getNodeName(node.getID()));

            // After delete, the beat is gone and the name lookup is back to the empty string.
            helper.delete(node.getID());
            assertFalse(type, helper.getRedisNodeBeat().contains(node.getID()));
            assertEquals(type, "", helper.getNodeName(node.getID()));
        }
    }
}
