/*
 * Wraps one slf4j logger and passes each level call straight through, except one error form that
 * formats the message before attaching the throwable.
 */
package com.fr.log;

import org.slf4j.Logger;
import org.slf4j.helpers.MessageFormatter;

/**
 * The platform logger, written through slf4j; "{}" placeholders take the arguments.
 */
public class FineLogger {

    private final Logger logger;

    FineLogger(Logger logger) {
        this.logger = logger;
    }

    public void debug(String msg, Object... args) {
        logger.debug(msg, args);
    }

    public void info(String msg, Object... args) {
        logger.info(msg, args);
    }

    public void warn(String msg, Object... args) {
        logger.warn(msg, args);
    }

    public void error(String msg, Object... args) {
        logger.error(msg, args);
    }

    /**
     * A call with a message and a single Throwable binds here rather than to the varargs form.
     */
    public void error(String msg, Throwable e) {
        logger.error(msg, e);
    }

    /**
     * MessageFormatter fills the placeholders first, because slf4j's Throwable overload takes no
     * arguments; e.g. "{} failed" with "x" logs "x failed" plus the stack trace.
     */
    public void error(Throwable e, String msg, Object... args) {
        logger.error(MessageFormatter.arrayFormat(msg, args).getMessage(), e);
    }
}
