/*
 * Holds one process-wide ResourceArchitectureProvider; being this node's own, it has no received
 * tree and reads the local resource home.
 */
package com.fr.io;

import com.fr.io.base.arch.ResourceArchitectureProvider;

public class SyncModuleContext {

    private static final SyncModuleContext CONTEXT = new SyncModuleContext();

    private final ResourceArchitectureProvider architecture = new ResourceArchitectureProvider();

    public static SyncModuleContext getFsyncContext() {
        return CONTEXT;
    }

    public ResourceArchitectureProvider getArchitecture() {
        return architecture;
    }
}
