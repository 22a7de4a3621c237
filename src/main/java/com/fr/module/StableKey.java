package com.fr.module;

/**
 * Key of a registry entry that activators add to and read from.
 */
public class StableKey<T> {

    private final String name;

    public StableKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
