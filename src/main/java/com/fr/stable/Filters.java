package com.fr.stable;

public class Filters {

    /**
     * A null filter accepts everything.
     */
    public static <T> boolean accept(Filter<T> filter, T t) {
        return filter == null || filter.accept(t);
    }
}
