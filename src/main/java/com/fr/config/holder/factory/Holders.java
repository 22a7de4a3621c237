/*
 * Makes setting holders: a plain Conf, or a ColConf that ConfigContext fills from a
 * comma-separated list.
 */
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.ColConf;

import java.util.Collection;

public class Holders {

    public static <T> Conf<T> simple(T value) {
        return new Conf<T>(value);
    }

    public static <T> ColConf<Collection<T>> collection(Collection<T> value, Class<T> type) {
        return new ColConf<Collection<T>>(value);
    }
}
