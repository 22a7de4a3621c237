/*
 * Captures the jars in this node's lib folder as a map of file name to MD5 digest, sorted by name,
 * and compares two such captures by name and digest. A trait made by current on one node is
 * serialized with its map and compared on another, and compareTo sorts every jar of either side
 * into the three kinds of JarExceptionType.
 */
package com.fr.cluster.engine.member.consistence.probe.jar;

import com.fr.cluster.core.NodeTrait;
import com.fr.io.base.arch.ResourceArchitectureProvider;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The jars of a node's lib folder, each name with the MD5 of its bytes.
 */
public class JarTrait implements NodeTrait<Map<String, String>, Map<JarExceptionType, List<String>>>, Serializable {

    private static final long serialVersionUID = -6093871162447416012L;
    private static final String LIB = "lib";

    /**
     * Jar name to the hex MD5 of its bytes, as built by current.
     */
    private final Map<String, String> jars;

    private JarTrait(Map<String, String> jars) {
        this.jars = jars;
    }

    public static JarTrait current() {
        Map<String, String> jars = new TreeMap<String, String>();
        for (String name : ResourceIOUtils.list(LIB, new Filter<String>() {
            @Override
            public boolean accept(String name) {
                // The suffix match is case-sensitive, so a name ending in .JAR is left out.
                return name.endsWith(".jar");
            }
        })) {
            jars.put(name, ResourceArchitectureProvider.digest(ResourceIOUtils.readBytes(StableUtils.pathJoin(LIB, name))));
        }
        return new JarTrait(jars);
    }

    @Override
    public Type getType() {
        return Type.JAR;
    }

    /**
     * Jars of this node missing on the other, only on the other, or different there.
     */
    @Override
    public Map<JarExceptionType, List<String>> compareTo(NodeTrait<Map<String, String>, Map<JarExceptionType, List<String>>> other) {
        // The other trait must be a JarTrait, or this cast throws.
        Map<String, String> others = ((JarTrait) other).jars;
        Map<JarExceptionType, List<String>> diff = new EnumMap<JarExceptionType, List<String>>(JarExceptionType.class);
        // Every kind gets a list up front, so callers find all three keys even when a list stays
        // empty.
        for (JarExceptionType type : JarExceptionType.values()) {
            diff.put(type, new ArrayList<String>());
        }
        // E.g. this {a.jar:x, b.jar:y} against other {b.jar:z, c.jar:w} gives MISSING [a.jar],
        // DIFFERENT [b.jar], EXTRA [c.jar].
        for (Map.Entry<String, String> jar : jars.entrySet()) {
            String digest = others.get(jar.getKey());
            if (digest == null) {
                diff.get(JarExceptionType.MISSING).add(jar.getKey());
            } else if (!digest.equals(jar.getValue())) {
                diff.get(JarExceptionType.DIFFERENT).add(jar.getKey());
            }
        }
        for (String name : others.keySet()) {
            if (!jars.containsKey(name)) {
                diff.get(JarExceptionType.EXTRA).add(name);
            }
        }
        return diff;
    }
}
