/*
 * Registers a typed socket.io event listener on a namespace. The event name selects the event, and
 * the data type is the class the payload is read as before the listener gets it.
 */
package com.fr.web.socketio;

import com.corundumstudio.socketio.listener.DataListener;

public class EventHolder<T> extends NamespaceHolder {

    private final String eventName;
    /**
     * Matches the listener's type parameter T, so the payload reaches the listener already typed.
     */
    private final Class<T> dataType;
    private final DataListener<T> dataListener;

    public EventHolder(String namespace, String eventName, Class<T> dataType, DataListener<T> dataListener) {
        super(namespace);
        this.eventName = eventName;
        this.dataType = dataType;
        this.dataListener = dataListener;
    }

    public String getEventName() {
        return eventName;
    }

    public Class<T> getDataType() {
        return dataType;
    }

    public DataListener<T> getDataListener() {
        return dataListener;
    }
}
