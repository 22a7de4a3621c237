package com.fr.cluster.engine.member.consistence.probe.jar;

/**
 * How a jar of the compared node differs from the reference node's.
 */
public enum JarExceptionType {

    MISSING("Missing on the node: "),
    EXTRA("Only on the node: "),
    DIFFERENT("Different content: ");

    private final String description;

    JarExceptionType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
