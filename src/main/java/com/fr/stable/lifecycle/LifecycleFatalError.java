/*
 * Unchecked error for a fatal lifecycle failure that may carry an ErrorType; the one-argument
 * constructor leaves the type null.
 */
package com.fr.stable.lifecycle;

public class LifecycleFatalError extends RuntimeException {

    private ErrorType type;

    public LifecycleFatalError(String message) {
        super(message);
    }

    public LifecycleFatalError(String message, ErrorType type) {
        super(message);
        this.type = type;
    }
}
