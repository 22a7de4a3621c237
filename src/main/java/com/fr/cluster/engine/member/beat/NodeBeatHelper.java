/*
 * Singleton that stores node heartbeats and node details in two StateHub stores. node_beat_table
 * holds a BeatKeeperItem per node ID, tagged with the alias node_beat_table_alias, and
 * node_beat_para_table holds a FineNodeItems per node ID. userBeat refreshes a node's beat and
 * getRedisNodeBeat lists the beating IDs by alias. keepNodeToStatusService writes details,
 * getNodeTraits and getNodeName read them, and delete removes a node from both stores. Store
 * errors are logged and swallowed everywhere except getRedisNodeBeat, which passes them to the
 * caller.
 */
package com.fr.cluster.engine.member.beat;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.engine.member.beat.assist.NodeBeatToRedisConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

import java.util.Set;

public class NodeBeatHelper {
    private static NodeBeatHelper instance = new NodeBeatHelper();

    private NodeBeatHelper() {
    }


    public static NodeBeatHelper getInstance() {
        return instance;
    }


    /**
     * The beat entry is deleted before the details entry; if the first delete throws, the second
     * is skipped, but the cancel message is still logged.
     */
    public void delete(String nodeID) {
        try {
            StateHubService beatService = StateHubManager.applyForService("node_beat_table");
            StateHubService paraService = StateHubManager.applyForService("node_beat_para_table");

            try {
                beatService.delete(nodeID);
                paraService.delete(nodeID);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            FineLoggerFactory.getLogger().info("node {} cancel heartbeat", nodeID);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    

    /**
     * Reads, updates and writes back: the stored keeper is fetched by node ID, or created with the
     * configured timeout on the first beat. beat is then called on it, and it is put back under
     * the alias so getRedisNodeBeat finds the ID.
     */
    public void userBeat(ClusterNode node) {
        try {
            StateHubService nodeBeatService = StateHubManager.applyForService("node_beat_table");
            try {
                BeatKeeperItem keeper = nodeBeatService.get(node.getID());
                if (null == keeper) {
                    FineLoggerFactory.getLogger().debug("the first heartbeat for the node({}).", node.getName());
                    keeper = new BeatKeeperItem(node.getID(), NodeBeatToRedisConfig.getInstance().getTimeout());
                }
                keeper.beat();
                nodeBeatService.put(node.getID(), keeper, new String[]{"node_beat_table_alias"});
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            FineLoggerFactory.getLogger().debug("node({})'s heart is beating", node.getName());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    

    /**
     * On a store miss the node is first written to the details store, and its traits are then
     * taken from the passed node itself; a store failure yields an empty array.
     */
    public NodeTrait[] getNodeTraits(ClusterNode node) {
        try {
            StateHubService serviceStatusService = StateHubManager.applyForService("node_beat_para_table");
            try {
                FineNodeItems items = serviceStatusService.get(node.getID());
                if (null == items) {
                    NodeBeatHelper.getInstance().keepNodeToStatusService(node);
                    items = new FineNodeItems(node);
                }
                return items.getTraits();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            return new NodeTrait[0];
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return new NodeTrait[0];
    }
    

    /**
     * A missing entry or a failed lookup both give an empty string, so callers such as the health
     * detector get a blank name instead of an exception.
     */
    public String getNodeName(String nodeID) {
        try {
            StateHubService serviceStatusService = StateHubManager.applyForService("node_beat_para_table");
            try {
                FineNodeItems items = serviceStatusService.get(nodeID);
                if (null == items) {
                    //获取不到信息
                    return "";
                }
                return items.getNode().getName();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            return "";
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return "";
    }
    

    public void keepNodeToStatusService(ClusterNode node) {
        try {
            StateHubService statusService = StateHubManager.applyForService("node_beat_para_table");
            try {
                // Overwrites any existing details entry for this ID with a fresh wrapper of the
                // passed node.
                statusService.put(node.getID(), new FineNodeItems(node));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            FineLoggerFactory.getLogger().debug("keep node({}) to status service", node.getName());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * Returns every key written with the alias that userBeat uses, i.e. all node IDs with a beat
     * entry; failures propagate to the caller.
     */
    public Set<String> getRedisNodeBeat() throws Exception {
        StateHubService nodeBeatService = StateHubManager.applyForService("node_beat_table");
        return nodeBeatService.keysOfSameAlias("node_beat_table_alias");
    }

}
