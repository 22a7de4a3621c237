package com.fr.event;

/**
 * Message type of events that carry no message.
 */
public final class Null {

    private Null() {
    }
}
