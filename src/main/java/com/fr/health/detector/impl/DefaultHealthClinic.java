/*
 * Front end over a HealthDetectorAggregate. Registering a detector also writes an initial HEALTH
 * entry with the text "module initing" and priority ATTENTION to the recorder from
 * FineModuleHealthFactory. Start, stop and unregister calls pass straight through to the
 * aggregate.
 */
package com.fr.health.detector.impl;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.detector.FineHealthClinic;
import com.fr.health.detector.FineHealthDetectorClient;
import com.fr.health.factory.FineModuleHealthFactory;

import static com.fr.health.assist.ModuleHealthConstant.INIT_HEALTH_INFO;

public class DefaultHealthClinic implements FineHealthClinic {

    private HealthDetectorAggregate aggregate;

    public DefaultHealthClinic(HealthDetectorAggregate aggregate) {
        this.aggregate = aggregate;
    }

    @Override
    public void registerActiveDetector(FineHealthDetectorClient client) {
        // Registers and starts the detector at once.
        registerActiveDetector(client, true);
    }

    @Override
    public void registerActiveDetector(FineHealthDetectorClient client, boolean shouldStart) {
        // A null client is ignored and nothing is recorded.
        if (client == null) {
            return;
        }
        aggregate.registerActiveDetector(client, shouldStart);
        // Runs even when the aggregate skips starting a blacklisted detector, so that detector
        // still gets the initial entry.
        initDetectorDefaultResult(client);
    }

    private void initDetectorDefaultResult(FineHealthDetectorClient client) {
        FineModuleHealthFactory.getRecorder().updateHealthInfo(client.key(), FineHealthDetails.Level.HEALTH, INIT_HEALTH_INFO, FineHealthDetails.Priority.ATTENTION);
    }

    @Override
    public void startAllDetectors() {
        aggregate.startAllDetector();
    }

    @Override
    public void stop() {
        aggregate.stopAllDetector();
    }

    @Override
    public void unRegisterActiveDetector(FineHealthDetectorClient client) {
        if (client == null) {
            return;
        }
        // Leaves the recorded health entry for this key in place.
        aggregate.unRegisterDetector(client);
    }
}
