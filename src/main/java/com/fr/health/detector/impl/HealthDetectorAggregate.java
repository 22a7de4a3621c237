/*
 * Registry of health detector clients keyed by health type. Registration checks the configured
 * blacklist before starting a detector, and start and stop calls go to the stored clients.
 */
package com.fr.health.detector.impl;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.detector.FineHealthDetectorClient;
import com.fr.health.detector.config.ModuleHealthDetectorConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one detector per health type; a client with an already registered key stops and replaces
 * the earlier one.
 */
public class HealthDetectorAggregate {

    /**
     * Key is client.key(). Access is not synchronized.
     */
    private Map<FineHealthDetails.Type, FineHealthDetectorClient> detectors = new HashMap<FineHealthDetails.Type, FineHealthDetectorClient>();

    public void registerActiveDetector(FineHealthDetectorClient client, boolean shouldStart) {
        if (client == null) {
            return;
        }
        FineHealthDetectorClient old = detectors.put(client.key(), client);
        // Registering the same instance again does not stop it.
        if (old != null && old != client) {
            old.stopLoopHealthDetect();
        }
        // The blacklist is checked after the client is stored, so a blacklisted detector stays
        // registered and startAllDetector will still start it.
        String[] blacklist = ModuleHealthDetectorConfig.getInstance().getBlacklist();
        // Compares the type's enum name against the configured strings.
        if (newList(blacklist).contains(client.key().name())) {
            return;
        }
        if (shouldStart) {
            startDetector(client.key());
        }
    }

    public void unRegisterDetector(FineHealthDetectorClient client) {
        if (client == null) {
            return;
        }
        // The key must be registered, since the stored detector is dereferenced directly; the
        // stored detector is the one stopped, even if it is a different instance.
        detectors.get(client.key()).stopLoopHealthDetect();
        detectors.remove(client.key());
    }

    public void startDetector(FineHealthDetails.Type key) {
        // Same precondition: the key must already be registered.
        detectors.get(key).loopHealthDetect();
    }

    public void startAllDetector() {
        // Starts every registered detector, including any that were blacklisted.
        for (FineHealthDetails.Type key : detectors.keySet()) {
            detectors.get(key).loopHealthDetect();
        }
    }

    public void stopAllDetector() {
        for (FineHealthDetails.Type key : detectors.keySet()) {
            detectors.get(key).stopLoopHealthDetect();
        }
    }

    private <T> List<T> newList(T[] array) {
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, array);
        return list;
    }
}
