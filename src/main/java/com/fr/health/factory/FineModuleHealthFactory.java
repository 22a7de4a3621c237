/*
 * Holds the single health recorder of the process, built at class load with a new
 * ModuleHealthUpdater.
 */
package com.fr.health.factory;

import com.fr.health.recorder.FineHealthRecorder;
import com.fr.health.recorder.impl.DefaultHealthRecorder;
import com.fr.health.recorder.updater.ModuleHealthUpdater;

public class FineModuleHealthFactory {

    private static final FineHealthRecorder RECORDER = new DefaultHealthRecorder(new ModuleHealthUpdater());

    public static FineHealthRecorder getRecorder() {
        return RECORDER;
    }
}
