package com.fr.health.recorder;

import com.fr.cluster.core.FineHealthDetails;

/**
 * Keeps the latest health of each module of this node.
 */
public interface FineHealthRecorder {

    void updateHealthInfo(FineHealthDetails.Type key, FineHealthDetails.Level level, String data);

    void updateHealthInfo(FineHealthDetails.Type key, FineHealthDetails.Level level, String data, FineHealthDetails.Priority priority);

    FineHealthDetails[] getHealthDetails();

    void stop();

    /**
     * Called with each new health before it is stored, to tell users of a failure.
     */
    void infoFreq(String msg, FineHealthDetails fineHealthDetails);
}
