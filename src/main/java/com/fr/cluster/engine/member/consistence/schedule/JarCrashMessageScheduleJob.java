/*
 * Runnable scheduled by JarConsistenceProbe. Each run rebuilds the cluster-inconsistency message
 * from the reference and mismatched node names held in JarDiffInfo and inserts it into the message
 * pool.
 */
package com.fr.cluster.engine.member.consistence.schedule;

import com.fr.cluster.engine.member.consistence.probe.jar.assist.JarDiffInfo;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.message.BaseMessage;
import com.fr.message.MessageJumpType;
import com.fr.message.impl.BaseMessagePoolImpl;

public class JarCrashMessageScheduleJob implements Runnable{

    private static final String REF_NODE = "#node1name#";
    private static final String COMPARE_NODE = "#nodename#";
    private static final int TEMPLATE_ID = 89;

    public JarCrashMessageScheduleJob() {
    }

    @Override
    public void run() {
        trySendMessage();
    }

    private void trySendMessage() {
        inform();
    }

    private void inform() {
        // Names are read at each run, so a later comparison that updates JarDiffInfo changes what
        // the next reminder reports.
        BaseMessage baseMessage = buildBaseMessage(JarDiffInfo.getInstance().getRefNode(), JarDiffInfo.getInstance().getMatterNode());
        BaseMessagePoolImpl.getInstance().insertMessage(baseMessage);
    }

    /**
     * Uses the same JSON keys, template ID, text argument order and jump target as the probe's
     * first message, so the repeated reminders match it.
     */
    private BaseMessage buildBaseMessage(String refNode, String compareNode) {
        JSONObject jsonObject = JSONObject.create();
        jsonObject.put(COMPARE_NODE, compareNode);
        jsonObject.put(REF_NODE, refNode);
        jsonObject.put("#template_id#", TEMPLATE_ID);
        BaseMessage message = BaseMessage.createBaseMessage(jsonObject, InterProviderFactory.getProvider().getLocText("Fine-Core_Cluster_Not_Consistence", compareNode, refNode), "");
        message.setJumpPath("intelligence/cluster");
        message.setJumpType(MessageJumpType.MODULE);
        return message;
    }


}
