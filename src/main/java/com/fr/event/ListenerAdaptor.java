package com.fr.event;

/**
 * A listener that does not need the message.
 */
public abstract class ListenerAdaptor extends Listener<Object> {

    @Override
    public void on(Event event, Object param) {
        on(event);
    }

    protected abstract void on(Event event);
}
