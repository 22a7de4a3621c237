package com.fr.cluster.engine.member.health;

import com.fr.cluster.engine.assist.monitor.message.template.ClusterMessageTemplate;
import com.fr.health.detector.FineHealthDetectorClient;

import java.util.List;

public abstract class AbstractHealthDetectorClient implements FineHealthDetectorClient {

    /**
     * Sends the text of the template with the params as a message.
     */
    protected void inform(String templateId, List<String> params) {
        ClusterMessageTemplate.send(templateId, params.toArray(new String[0]));
    }
}
