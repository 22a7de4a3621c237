package com.fr.event;

/**
 * An event whose listeners receive a message of type T.
 */
public interface Event<T> {
}
