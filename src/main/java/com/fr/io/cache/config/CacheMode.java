package com.fr.io.cache.config;

public enum CacheMode {
    NONE, PASSIVE;

    /**
     * The mode of the stored ordinal; NONE when no mode has it.
     */
    public static CacheMode fromInt(int value) {
        for (CacheMode mode : values()) {
            if (mode.ordinal() == value) {
                return mode;
            }
        }
        return NONE;
    }
}
