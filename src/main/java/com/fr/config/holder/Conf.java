/*
 * Mutable holder of one setting value, without synchronization; clone is the shallow Object.clone,
 * so a copy shares the value object.
 */
package com.fr.config.holder;

/**
 * Holder of one setting value.
 */
public class Conf<T> implements Cloneable {

    private T value;

    public Conf(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
