/*
 * Hands out one shared platform logger bound to the slf4j logger named com.fr.
 */
package com.fr.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FineLoggerFactory {

    private static final FineLogger LOGGER = new FineLogger(LoggerFactory.getLogger("com.fr"));

    public static FineLogger getLogger() {
        return LOGGER;
    }
}
