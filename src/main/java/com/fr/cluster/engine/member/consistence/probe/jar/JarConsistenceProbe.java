/*
 * Compares the JAR trait of a reference node and another node. When any difference list is
 * non-empty, it stores both names in JarDiffInfo, posts a cluster-inconsistency message to the
 * message pool and schedules JarCrashMessageScheduleJob to repost it. It then returns a failed
 * ConsistentMessage whose payload holds the reference node name and the difference text. Otherwise
 * it returns a passing message with "OK". JarDiffInfo is set before buildMessage schedules the
 * job, so the job always has names to read.
 */
package com.fr.cluster.engine.member.consistence.probe.jar;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.core.message.ConsistentMessage;
import com.fr.cluster.engine.assist.monitor.config.JarConsistenceConfig;
import com.fr.cluster.engine.member.consistence.probe.TraitConsistenceProbe;
import com.fr.cluster.engine.member.consistence.probe.jar.assist.JarDiffInfo;
import com.fr.cluster.engine.member.consistence.schedule.JarCrashMessageScheduleJob;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.message.MessageJumpType;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.module.ModuleContext;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JarConsistenceProbe implements TraitConsistenceProbe{

    private static final String REF_NODE = "#node1name#";
    private static final String COMPARE_NODE = "#nodename#";

    private static final String REFERENCE_NODE = "referenceNode";
    private static final String DIFFERENCE_DETAILS = "differenceDetails";
    private static final int TEMPLATE_ID = 89;

    private static final String NODE_NOTIFY_TIME = "jar_exception_handler_node_notify_time";

    /**
     * Holds the single repeating reminder executor; it is replaced on every inconsistent
     * comparison.
     */
    private ScheduledExecutorService scheduler;


    @Override
    public NodeTrait.Type interestType() {
        return NodeTrait.Type.JAR;
    }

    @Override
    public ConsistentMessage analyze(ClusterNode refNode, ClusterNode compareNode) {
        // The trait's compareTo result is cast to a map from difference type to JAR names; the
        // nodes count as consistent only when every list is empty.
        Map<JarExceptionType, List<String>> diff = (Map<JarExceptionType, List<String>>)refNode.getTrait(NodeTrait.Type.JAR).compareTo(compareNode.getTrait(NodeTrait.Type.JAR));
        if (!checkJarDiffInfo(diff)) {
            JarDiffInfo.getInstance().setRefNode(refNode.getName());
            JarDiffInfo.getInstance().setMatterNode(compareNode.getName());
            return new ConsistentMessage(refNode, compareNode, false, buildMessage(refNode, compareNode, diff));
        }
        return new ConsistentMessage(refNode, compareNode, true, "OK");
    }

    private Map<String, String> buildMessage(ClusterNode refNode, ClusterNode compareNode, Map<JarExceptionType, List<String>> diff){

        FineLoggerFactory.getLogger().warn("New cluster node's jar doesn't consist with first cluster node's jar");

        BaseMessage baseMessage = buildBaseMessage(refNode, compareNode);
        BaseMessagePoolImpl.getInstance().insertMessage(baseMessage);

        // The first mismatch creates the scheduler. Later mismatches shut down a running one and
        // create a new one, so earlier reminder jobs stop and only the newest keeps repeating.
        if (scheduler == null) {
            scheduler = ModuleContext.getExecutor().newSingleThreadScheduledExecutor(new NamedThreadFactory("JarConsistenceJob"));
        } else if (!scheduler.isShutdown()) {
            scheduler.shutdown();
            scheduler = ModuleContext.getExecutor().newSingleThreadScheduledExecutor(new NamedThreadFactory("NewJarConsistenceJob"));
        }
        // The configured message interval is both the initial delay and the period, in hours; for
        // example, an interval of 2 fires two hours after the mismatch and then every two hours.
        scheduler.scheduleAtFixedRate(new JarCrashMessageScheduleJob(), JarConsistenceConfig.getInstance().getMessageInterval(),
                JarConsistenceConfig.getInstance().getMessageInterval(), TimeUnit.HOURS);

        return buildExceptionMessage(refNode.getName(), diff);
    }

    private boolean checkJarDiffInfo(Map<JarExceptionType, List<String>> diff) {
        // All lists are flattened into one, so the result is true when the map has no keys or only
        // empty lists.
        List<String> diffList = new ArrayList<>();
        for (JarExceptionType type : diff.keySet()) {
            diffList.addAll(diff.get(type));
        }
        return diffList.isEmpty();
    }

    private Map<String, String> buildExceptionMessage(String refNode, Map<JarExceptionType, List<String>> diff) {
        Map<String, String> kv = new HashMap<>();
        StringBuilder diffInfo = new StringBuilder();

        // Adds one line per type whose joined list is non-empty: the type description, then the
        // names joined by comma and space, then a newline. For example, [a.jar, b.jar] yields the
        // description plus "a.jar, b.jar".
        for (JarExceptionType type : diff.keySet()) {
            String info = StableUtils.join(diff.get(type), ", ");
            if (StringUtils.isNotEmpty(info)) {
                diffInfo.append(type.getDescription()).append(info).append("\n");
            }
        }

        kv.put(REFERENCE_NODE, refNode);
        kv.put(DIFFERENCE_DETAILS, diffInfo.toString());

        return kv;
    }
    /**
     * The JSON puts the two names under the template placeholders with template ID 89, and the
     * localized text takes the compared node first and the reference node second. The message
     * jumps to the cluster module page, matching what JarCrashMessageScheduleJob reposts.
     */
    private BaseMessage buildBaseMessage(ClusterNode refNode, ClusterNode compareNode) {
        JSONObject jsonObject = JSONObject.create();
        jsonObject.put(COMPARE_NODE, compareNode.getName());
        jsonObject.put(REF_NODE, refNode.getName());
        jsonObject.put("#template_id#", TEMPLATE_ID);
        BaseMessage message = BaseMessage.createBaseMessage(jsonObject, InterProviderFactory.getProvider().getLocText("Fine-Core_Cluster_Not_Consistence", compareNode.getName(), refNode.getName()), "");
        message.setJumpPath("intelligence/cluster");
        message.setJumpType(MessageJumpType.MODULE);
        return message;
    }
}
