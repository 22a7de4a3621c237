package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;

/**
 * Holder of a collection setting; the settings file gives it as a comma-separated list.
 */
public class ColConf<T> extends Conf<T> {

    public ColConf(T value) {
        super(value);
    }
}
