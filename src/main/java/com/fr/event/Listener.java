/*
 * Receives the fired event and its message, which is null for events fired without one.
 */
package com.fr.event;

public abstract class Listener<T> {

    public abstract void on(Event event, T param);
}
