package com.fr.health.recorder.updater;

import com.fr.cluster.core.FineHealthDetails;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest health details of each module of this node.
 */
public class ModuleHealthAggregate {

    private final Map<FineHealthDetails.Type, FineHealthDetails> details = new ConcurrentHashMap<FineHealthDetails.Type, FineHealthDetails>();

    public FineHealthDetails[] getHealthDetails() {
        return details.values().toArray(new FineHealthDetails[0]);
    }

    /**
     * @return the details the module had before, null when none
     */
    FineHealthDetails put(FineHealthDetails health) {
        return details.put(health.moduleType(), health);
    }
}
