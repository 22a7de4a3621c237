package com.fr.health.detector;

import com.fr.cluster.core.FineHealthDetails;

/**
 * A detector of one module's health.
 */
public interface FineHealthDetectorClient {

    /**
     * Starts detecting on a schedule.
     */
    void loopHealthDetect();

    void stopLoopHealthDetect();

    /**
     * Detects once and records the result.
     */
    void activeHealthDetect();

    /**
     * Tries to mend, or to tell about, what the last detection found.
     */
    void activeHealthFix();

    FineHealthDetails.Type key();

    HealthClientMan man();
}
