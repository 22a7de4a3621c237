/*
 * Turns a module's health report into FineHealthDetails for the current node, hands it to the
 * recorder, stores it in the aggregate and logs level changes.
 */
package com.fr.health.recorder.updater;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.log.FineLoggerFactory;

public class ModuleHealthUpdater {

    private final ModuleHealthAggregate aggregate = new ModuleHealthAggregate();

    public void updateHealthInfo(FineHealthDetails.Type key, FineHealthDetails.Level level, String data) {
        // ATTENTION is the priority when none is given.
        updateHealthInfo(key, level, data, FineHealthDetails.Priority.ATTENTION);
    }

    /**
     * Synchronized so the recorder call and the store for one report are not interleaved with
     * another report's.
     */
    public synchronized void updateHealthInfo(FineHealthDetails.Type key, FineHealthDetails.Level level, String data, FineHealthDetails.Priority priority) {
        FineHealthDetails health = new FineHealthDetails(ClusterBridge.getView().getCurrent().getName(), key, level, data, priority);
        // The recorder compares it with the details stored so far, so it is told before storing.
        FineModuleHealthFactory.getRecorder().infoFreq(data, health);
        FineHealthDetails old = aggregate.put(health);
        // Logs the first report of a module and each change of level; e.g. ERROR, ERROR, then OK
        // logs twice.
        if (old == null || old.getLevel() != level) {
            FineLoggerFactory.getLogger().info("module {} health is {}: {}", key, level, data);
        }
    }

    public ModuleHealthAggregate getHealthAggregate() {
        return aggregate;
    }
}
