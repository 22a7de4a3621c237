package com.fr.cluster.core;

/**
 * Something a node has that the nodes of a cluster compare, such as its libraries.
 *
 * @param <T> what the trait holds
 * @param <R> the result of a comparison
 */
public interface NodeTrait<T, R> {

    Type getType();

    /**
     * @return the differences of the other node's trait from this one
     */
    R compareTo(NodeTrait<T, R> other);

    enum Type {
        JAR
    }
}
