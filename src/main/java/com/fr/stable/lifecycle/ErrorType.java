/*
 * Kinds of lifecycle failure; WEBSOCKET is the only kind defined.
 */
package com.fr.stable.lifecycle;

public enum ErrorType {
    WEBSOCKET
}
