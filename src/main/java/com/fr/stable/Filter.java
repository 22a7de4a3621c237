/*
 * A single-method predicate deciding whether a value is accepted.
 */
package com.fr.stable;

public interface Filter<T> {

    boolean accept(T t);
}
