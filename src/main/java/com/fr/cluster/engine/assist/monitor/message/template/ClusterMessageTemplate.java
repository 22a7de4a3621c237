/*
 * Maps each cluster message to its locale key. send looks up the key's text in the current locale,
 * fills in the parameters, and inserts the result into the message pool as a new message.
 */
package com.fr.cluster.engine.assist.monitor.message.template;

import com.fr.locale.InterProviderFactory;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;

/**
 * The cluster's messages; each id is the key of its text.
 */
public enum ClusterMessageTemplate {

    Cluster_Member_Error_REMINDER_ID("Fine-Core_Cluster_Member_Error_Reminder"),
    State_Service_CRASH_REMINDER_ID("Fine-Core_State_Service_Crash_Reminder"),
    Cluster_Node_CRASH_REMINDER_ID("Fine-Core_Cluster_Node_Crash_Reminder"),
    Cluster_Time_ERROR_REMINDER_ID("Fine-Core_Cluster_Time_Error_Reminder");

    private final String id;

    ClusterMessageTemplate(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Takes the key string rather than the constant, so callers pass getId(), such as
     * Cluster_Node_CRASH_REMINDER_ID.getId() with a node name.
     */
    public static void send(String templateId, String... params) {
        BaseMessagePoolImpl.getInstance().insertMessage(BaseMessage.createBaseMessage(InterProviderFactory.getProvider().getLocText(templateId, params), ""));
    }
}
