/*
 * Shared status texts for module health reporting; RPC_ERROR_INFO is a prefix followed by the
 * target node.
 */
package com.fr.health.assist;

public class ModuleHealthConstant {
    public static final String INIT_HEALTH_INFO = "module initing";
    public static final String DEFAULT_HEALTH_INFO = "all right";
    public static final String STANDALONE_STATE_SERVICE = "standalone";
    public static final String RPC_ERROR_INFO = "rpc failed, target node : ";

}
