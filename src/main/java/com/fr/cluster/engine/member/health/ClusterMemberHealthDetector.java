/*
 * Periodically checks that every node ID with a heartbeat entry in the beat store is also a Member
 * in the cluster view. It records the module's health and sends a throttled reminder after
 * repeated failures. loopHealthDetect schedules activeHealthDetect: a thrown failure counts on a
 * Counter built with HEARTBEAT_LOST_COUNT, a normal return resets it, and the Counter's listener
 * calls activeHealthFix. compareNodes fills diffNode and jGroupsNode before throwing, and
 * activeHealthFix sends whatever names those fields currently hold.
 */
package com.fr.cluster.engine.member.health;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.FineHealthDetails;
import com.fr.cluster.engine.assist.Counter;
import com.fr.cluster.engine.assist.monitor.message.template.ClusterMessageTemplate;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.cluster.engine.member.health.config.ClusterMemberHealthConfig;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.event.Event;
import com.fr.event.ListenerAdaptor;
import com.fr.health.assist.MessageCallLimiterUtils;
import com.fr.health.detector.HealthClientMan;
import com.fr.health.detector.impl.DefaultHealthClientMan;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 集群节点一致性监测
 */
public class ClusterMemberHealthDetector extends AbstractHealthDetectorClient {

    /**
     * 集群节点监控限流器命名空间
     */
    private static final String LIMITER_NAME_SPACE = "cluster_member_limiter_namespace";

    /**
     * 集群心跳丢包数量
     */
    private static final int HEARTBEAT_LOST_COUNT = 2;

    /**
     * Prevents a second schedule while running; set only after scheduling and cleared by
     * stopLoopHealthDetect.
     */
    private boolean runFlag;
    /**
     * Space-separated names of beat-store nodes missing from the view, and of the view's members;
     * both start empty and are written only by compareNodes.
     */
    String diffNode = "";
    String jGroupsNode = "";

    private ScheduledExecutorService monitorService = null;

    @Override
    public void loopHealthDetect() {
        if (runFlag) {
            return;
        }

        //连续超过HEARTBEAT_LOST_COUNT 个心跳没心跳，尝试修复(发送消息)
        final Counter counter = Counter.on(HEARTBEAT_LOST_COUNT, new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                ClusterMemberHealthDetector.this.activeHealthFix();
            }
        });

        // One-thread scheduler; after stopLoopHealthDetect shuts it down, a later loopHealthDetect
        // builds a new scheduler and a new counter.
        monitorService = Executors.newScheduledThreadPool(1, new NamedThreadFactory("ClusterMemberHealthMonitorSchedule", true));

        monitorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    ClusterMemberHealthDetector.this.activeHealthDetect();
                    //计数清零
                    counter.reset();
                } catch (Exception e){
                    //无心跳计数计数增加1
                    counter.count();
                    FineLoggerFactory.getLogger().error(e, e.getMessage());
                }
            }
        }, ClusterMemberHealthConfig.getInstance().getDetectorInterval() * 2, ClusterMemberHealthConfig.getInstance().getDetectorInterval(), TimeUnit.SECONDS);

        runFlag = true;
    }

    /**
     * 停止集群节点监测
     */
    @Override
    public void stopLoopHealthDetect() {
        runFlag = false;
        if (null != monitorService && !monitorService.isShutdown()){
            monitorService.shutdown();
        }
    }

    /**
     * 心跳监测集群是否正常
     */
    @Override
    public void activeHealthDetect() {
        Set<String> nodeIDsFromRedis;
        //获取所有节点id
        try {
            nodeIDsFromRedis = NodeBeatHelper.getInstance().getRedisNodeBeat();
        } catch (Exception e){
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            // A failed read of beat IDs returns without throwing, so the scheduled task treats
            // that round as a success and resets the counter.
            return;
        }
        //获取jgroups有心跳的节点
        List<ClusterNode> clusterNodeList = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
            @Override
            public boolean accept(ClusterNode node) {
                // Only nodes in the Member state count as present in the cluster view.
                return node.getState() == ClusterNodeState.Member;
            }
        });
        //比较redis和集群上报的节点心跳
        try {
            compareNodes(nodeIDsFromRedis, clusterNodeList);
            //正常进行统计信息过期时间刷新
            MessageCallLimiterUtils.resetStandaloneFreqCheck(LIMITER_NAME_SPACE, TimeUnit.HOURS, ClusterMemberHealthConfig.getInstance().getMessageInterval());
            FineModuleHealthFactory.getRecorder().updateHealthInfo(FineHealthDetails.Type.ClusterMemberModule, FineHealthDetails.Level.HEALTH, "all right", FineHealthDetails.Priority.DANGER);
        } catch (Exception e) {
            // A failing comparison records DEATH and is rethrown so that the scheduled task counts
            // a lost beat.
            FineModuleHealthFactory.getRecorder().updateHealthInfo(FineHealthDetails.Type.ClusterMemberModule, FineHealthDetails.Level.DEATH, "cluster members may have errors", FineHealthDetails.Priority.DANGER);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void activeHealthFix() {
        // The limiter namespace throttles reminders to the configured message interval, in hours;
        // when the check refuses, nothing is sent.
        if (!MessageCallLimiterUtils.callStandaloneFreqCheck(LIMITER_NAME_SPACE, TimeUnit.HOURS, ClusterMemberHealthConfig.getInstance().getMessageInterval())) {
            return;
        }
        inform(diffNode, jGroupsNode);
    }

    @Override
    public FineHealthDetails.Type key() {
        return FineHealthDetails.Type.ClusterMemberModule;
    }

    @Override
    public HealthClientMan man() {
        return new DefaultHealthClientMan();
    }

    /**
     * 发送集群节点异常消息
     */
    private void inform(String diffNodeName, String jGroupsNodeName) {
        List<String> params = new ArrayList<String>();
        params.add(diffNodeName);
        params.add(jGroupsNodeName);
        inform(ClusterMessageTemplate.Cluster_Member_Error_REMINDER_ID.getId(), params);
    }

    /**
     * 比较redis中记录的心跳和集群返回的心跳数据是否一致
     */
    private void compareNodes(Set<String> nodeIDsFromRedis, List<ClusterNode> clusterNodeList) throws Exception {
        // With no Member nodes in the view, the check passes even if the beat store lists IDs.
        if(CollectionUtils.isEmpty(clusterNodeList)) {
            return;
        }
        // A copy is kept for the exception text because removeAll below changes the caller's set.
        Set<String> tempFromRedis = new HashSet<>(nodeIDsFromRedis);
        //不能直接修改该变量！！！！
        Set<String> nodeIDsFromJgroups = new HashSet<>();
        //从jgroups获取节点id
        for (ClusterNode node : clusterNodeList) {
            nodeIDsFromJgroups.add(node.getID());
        }

        //要判断redis的心跳是否都在jgroups中
        nodeIDsFromRedis.removeAll(nodeIDsFromJgroups);

        if (CollectionUtils.isNotEmpty(nodeIDsFromRedis)) {
            //在jgroups中的节点换成节点名用于展示
            StringBuilder sb = new StringBuilder();
            for (String nodeId : nodeIDsFromJgroups) {
                // Member IDs are turned into display names through the cluster view.
                sb.append(ClusterBridge.getView().getNodeById(nodeId).getName()).append(" ");
            }
            jGroupsNode = StringUtils.trim(sb.toString());
            //实际死了的redis的心跳换成节点名用于展示
            StringBuilder sb2 = new StringBuilder();
            for (String nodeId : nodeIDsFromRedis) {
                // Missing IDs are named from the details store; an ID with no stored details adds
                // an empty name.
                sb2.append(NodeBeatHelper.getInstance().getNodeName(nodeId)).append(" ");
            }
            diffNode = StringUtils.trim(sb2.toString());
           // The message lists the full member ID set and the unmodified beat ID set; throwing it
           // is what makes activeHealthDetect record DEATH.
           throw new RuntimeException(String.format("Cluster members may have errors. JGroupsNodes:%s, RedisNodes:%s", nodeIDsFromJgroups, tempFromRedis));
        }
    }
}
