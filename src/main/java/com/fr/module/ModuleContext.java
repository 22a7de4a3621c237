/*
 * Gives modules one shared executor factory; each call makes a new single-thread scheduled
 * executor with the given thread factory, and nothing here tracks or shuts it down.
 */
package com.fr.module;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class ModuleContext {

    private static final ModuleExecutor EXECUTOR = new ModuleExecutor();

    public static ModuleExecutor getExecutor() {
        return EXECUTOR;
    }

    public static class ModuleExecutor {

        public ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory factory) {
            return Executors.newSingleThreadScheduledExecutor(factory);
        }
    }
}
