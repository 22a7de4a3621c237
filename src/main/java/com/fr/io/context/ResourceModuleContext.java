/*
 * Gives callers the resource repository settings by delegating to their shared configuration
 * instance.
 */
package com.fr.io.context;

public class ResourceModuleContext {

    public static ResourceModuleConfig getConfig() {
        return ResourceModuleConfig.getInstance();
    }
}
