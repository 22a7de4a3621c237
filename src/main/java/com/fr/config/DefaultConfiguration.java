package com.fr.config;

/**
 * Base of the persisted configurations; ConfigContext fills their settings.
 */
public abstract class DefaultConfiguration implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
