/*
 * Builds three nodes whose traits capture the jars under lib at different moments and checks what
 * the jar consistence probe reports for each pair. first and same capture the same files; changed
 * captures them after a.jar is deleted, b.jar rewritten and c.jar added. A matching pair yields a
 * consistent result with detail "OK" and no pool message. A differing pair yields a map whose
 * differenceDetails lists missing, extra and changed jars, posts one message and leaves a thread
 * named JarConsistenceJob running.
 */
package com.fr.cluster.engine.member.consistence.probe.jar;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.message.ConsistentMessage;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.message.impl.BaseMessagePoolImpl;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Map;

import static org.junit.Assert.*;

public class JarConsistenceProbeTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void reportsDifferingJars() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        ResourceIOUtils.write("lib/a.jar", "a".getBytes());
        ResourceIOUtils.write("lib/b.jar", "b".getBytes());
        // notes.txt never shows up in the difference list, so only .jar files are compared.
        ResourceIOUtils.write("lib/notes.txt", "n".getBytes());
        ClusterNode first = new FineClusterNode("1", "first", "", 0, JarTrait.current());
        ClusterNode same = new FineClusterNode("2", "same", "", 0, JarTrait.current());
        ResourceIOUtils.delete("lib/a.jar");
        ResourceIOUtils.write("lib/b.jar", "b2".getBytes());
        ResourceIOUtils.write("lib/c.jar", "c".getBytes());
        // This snapshot is taken after the edits above, so it differs from first in all three
        // ways.
        ClusterNode changed = new FineClusterNode("3", "changed", "", 0, JarTrait.current());
        JarConsistenceProbe probe = new JarConsistenceProbe();

        ConsistentMessage ok = probe.analyze(first, same);
        assertTrue(ok.isConsistent());
        assertEquals("OK", ok.getDetail());
        assertEquals(0, BaseMessagePoolImpl.getInstance().getMessages().size());

        ConsistentMessage diff = probe.analyze(first, changed);
        assertFalse(diff.isConsistent());
        // Compared with first: a.jar is missing, c.jar exists only on the node and b.jar has
        // different content, each on its own newline-terminated line.
        assertEquals("Missing on the node: a.jar\nOnly on the node: c.jar\nDifferent content: b.jar\n", ((Map) diff.getDetail()).get("differenceDetails"));
        assertEquals(1, BaseMessagePoolImpl.getInstance().getMessages().size());
        boolean repeats = false;
        // Scans all live threads for the name prefix to show the probe started its repeating job.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            repeats |= thread.getName().startsWith("JarConsistenceJob");
        }
        assertTrue(repeats);
    }
}
