/*
 * One shared pool guards its list with the instance lock, so inserts and reads never interleave.
 */
package com.fr.message.impl;

import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the messages sent and logs each, so a run shows every message.
 */
public class BaseMessagePoolImpl {

    private static final BaseMessagePoolImpl INSTANCE = new BaseMessagePoolImpl();

    private final List<BaseMessage> messages = new ArrayList<BaseMessage>();

    public static BaseMessagePoolImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void insertMessage(BaseMessage message) {
        messages.add(message);
        // The logged text is the message's toString.
        FineLoggerFactory.getLogger().warn("message: {}", message);
    }

    public synchronized List<BaseMessage> getMessages() {
        // Callers get a copy, so they can iterate while other threads insert.
        return new ArrayList<BaseMessage>(messages);
    }
}
