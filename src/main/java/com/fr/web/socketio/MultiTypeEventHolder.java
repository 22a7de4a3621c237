/*
 * Registers a socket.io listener for an event whose payload is several values of different types,
 * one class per position, on a namespace.
 */
package com.fr.web.socketio;

import com.corundumstudio.socketio.listener.MultiTypeEventListener;

public class MultiTypeEventHolder extends NamespaceHolder {

    private final String eventName;
    private final MultiTypeEventListener multiTypeEventListener;
    private final Class<?>[] multiDataTypes;

    public MultiTypeEventHolder(String namespace, String eventName, MultiTypeEventListener multiTypeEventListener, Class<?>... multiDataTypes) {
        super(namespace);
        this.eventName = eventName;
        this.multiTypeEventListener = multiTypeEventListener;
        // The varargs array is kept as given, and getMultiDataTypes returns that same array, so
        // changes made by a caller show through. Passing no classes leaves an empty array.
        this.multiDataTypes = multiDataTypes;
    }

    public String getEventName() {
        return eventName;
    }

    public MultiTypeEventListener getMultiTypeEventListener() {
        return multiTypeEventListener;
    }

    public Class<?>[] getMultiDataTypes() {
        return multiDataTypes;
    }
}
