/*
 * An immutable, serializable record of one module's health on one node, with its level, priority
 * and a text. Equality and hash cover all five fields, so equal reports collapse into one entry in
 * sets and maps.
 */
package com.fr.cluster.core;

import java.io.Serializable;

/**
 * The health of one module on one node.
 */
public class FineHealthDetails implements Serializable {

    /**
     * Fixed, so serialization checks this value instead of one computed from the class shape.
     */
    private static final long serialVersionUID = 4567413227419838052L;

    private final String node;
    private final Type type;
    private final Level level;
    private final String info;
    private final Priority priority;

    public FineHealthDetails(String node, Type type, Level level, String info, Priority priority) {
        this.node = node;
        this.type = type;
        this.level = level;
        this.info = info;
        this.priority = priority;
    }

    public String getNode() {
        return node;
    }

    public Type moduleType() {
        return type;
    }

    public Level getLevel() {
        return level;
    }

    public String getInfo() {
        return info;
    }

    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FineHealthDetails)) {
            return false;
        }
        FineHealthDetails other = (FineHealthDetails) o;
        // The enums compare by identity. The two strings go through eq because either may be null.
        return eq(node, other.node) && type == other.type && level == other.level
                && eq(info, other.info) && priority == other.priority;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements and hashes the same fields that equals compares,
        // so equal objects get equal hashes.
        return java.util.Arrays.hashCode(new Object[]{node, type, level, info, priority});
    }

    @Override
    public String toString() {
        // For example, it gives "node1 StateServiceModule DEATH FATAL: down".
        return node + " " + type + " " + level + " " + priority + ": " + info;
    }

    public enum Type {
        ClusterMemberModule, StateServiceModule
    }

    public enum Level {
        HEALTH, DEATH
    }

    public enum Priority {
        ATTENTION, DANGER, FATAL
    }
}
