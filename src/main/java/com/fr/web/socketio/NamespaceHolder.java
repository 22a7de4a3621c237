package com.fr.web.socketio;

/**
 * A listener registration on a namespace; an empty namespace is the root.
 */
public abstract class NamespaceHolder {

    private final String namespace;

    protected NamespaceHolder(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }
}
