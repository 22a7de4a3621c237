/*
 * Turns a locale text key and its arguments into a user message and adds it to the shared message
 * pool, through one shared instance.
 */
package com.fr.io.base.msg;

import com.fr.locale.InterProviderFactory;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.stable.StringUtils;

public class FsyncMessagePublisher {

    private static final FsyncMessagePublisher INSTANCE = new FsyncMessagePublisher();

    public static FsyncMessagePublisher getInstance() {
        return INSTANCE;
    }

    public void alertException(String key, String... args) {
        // The text comes from the current locale's bundle with arguments filled in; the message
        // carries an empty URL.
        String text = InterProviderFactory.getProvider().getLocText(key, args);
        BaseMessagePoolImpl.getInstance().insertMessage(BaseMessage.createBaseMessage(text, StringUtils.EMPTY));
    }
}
