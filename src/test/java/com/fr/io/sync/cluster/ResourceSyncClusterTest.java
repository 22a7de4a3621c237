/*
 * Runs resource sync across two JVMs: a child JVM running SyncNode serves a calibration home, and
 * this JVM joins with a requester home whose files differ. startNodes builds both trees, waits for
 * READY on the child's output, then installs a JChannelCluster, starts ResourceSyncCluster and
 * polls until the requester has converged. The child's stderr goes to a log file, and the tests
 * look there for its messages. Later tests write straight into the calibration directory while the
 * child runs and into the requester through ResourceIOUtils. Each test then sends a request to the
 * calibration node and checks the files, the backups under sync_backup, events or log lines.
 */
package com.fr.io.sync.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.jchannel.JChannelCluster;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.io.SyncModuleContext;
import com.fr.io.base.arch.DiffElement;
import com.fr.io.base.events.SyncCacheEvents;
import com.fr.io.utils.ResourceIOUtils;
import org.jgroups.Address;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * This JVM is the requesting node; the calibration node runs in a second JVM (SyncNode), started
 * first so that it is the sync channel's coordinator.
 */
public class ResourceSyncClusterTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Home of the child JVM, written with plain file I/O because ResourceIOUtils points at the
     * requester home.
     */
    private static File calibration;
    /**
     * Receives the child's stderr; logged polls it for expected messages.
     */
    private static File log;
    /**
     * Child JVM, destroyed after all tests.
     */
    private static Process node;

    @BeforeClass
    public static void startNodes() throws Exception {
        calibration = tmp.newFolder("calibration");
        // A nodes limit of 1 on the calibration side makes it log the limit message the last test
        // checks.
        write(calibration, "config.properties", "ResourceSyncConfig.nodesLimit=1");
        write(calibration, "same.txt", "same");
        write(calibration, "changed.txt", "new");
        write(calibration, "added/a.txt", "a");
        // 120 extra files give the bootstrap enough entries that the log is expected to show a
        // batch message rather than single ones.
        for (int i = 0; i < 120; i++) {
            write(calibration, "batch/f" + i + ".txt", "f" + i);
        }
        File home = tmp.newFolder("requester");
        write(home, "same.txt", "same");
        write(home, "changed.txt", "old");
        write(home, "removed.txt", "gone");
        log = tmp.newFile("calibration.log");
        // Starts SyncNode with this JVM's java binary and classpath, bound to loopback over IPv4
        // so both channels meet locally; the calibration path is its only argument.
        node = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djgroups.bind_addr=127.0.0.1",
                "-Djava.net.preferIPv4Stack=true", SyncNode.class.getName(), calibration.getPath())
                .redirectError(log).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(node.getInputStream()));
        String line;
        // Reads the child's output until READY; if the stream ends first, line is null and the
        // assertion below fails.
        while ((line = out.readLine()) != null && !line.equals("READY")) {
        }
        assertEquals("READY", line);

        // The home switches to the requester only after the child is ready, and before the cluster
        // starts.
        ResourceIOUtils.setHome(home.getPath());
        ClusterBridge.install(new JChannelCluster());
        ResourceSyncCluster.getInstance().start();
        // Polls up to 300 times at 100 ms, about 30 s, until removed.txt is gone, changed.txt
        // holds "new", all 120 batch files exist and added/a.txt exists.
        for (int i = 0; i < 300 && (ResourceIOUtils.exist("removed.txt") || !"new".equals(read("changed.txt"))
                || ResourceIOUtils.list("batch", null).length < 120 || !ResourceIOUtils.exist("added/a.txt")); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopNodes() {
        // Sync stops before the child is destroyed.
        ResourceSyncCluster.getInstance().stop();
        node.destroy();
    }

    @Test
    public void bootstrapGivesTheCalibrationNodesFiles() throws Exception {
        assertEquals("same", read("same.txt"));
        assertEquals("new", read("changed.txt"));
        assertEquals("a", read("added/a.txt"));
        assertEquals("f119", read("batch/f119.txt"));
        assertFalse(ResourceIOUtils.exist("removed.txt"));
        // Files overwritten or deleted by the sync are first copied to sync_backup with their old
        // content.
        assertEquals("old", read("sync_backup/changed.txt"));
        assertEquals("gone", read("sync_backup/removed.txt"));
        assertTrue(logged("Batch bootstrap message of 125 DiffElements"));
        assertTrue(logged("differed from the calibration node"));
    }

    @Test
    public void bootstrapFromAnArchitectureSendsItsDifferences() throws Exception {
        // Written straight into the calibration home while the child runs: r1.cpt differs,
        // same.txt matches and new.cpt exists only there.
        write(calibration, "reports/r1.cpt", "alpha");
        write(calibration, "reports/same.txt", "same");
        write(calibration, "reports/new.cpt", "only-on-a");
        ResourceIOUtils.write("reports/r1.cpt", "beta".getBytes());
        ResourceIOUtils.write("reports/same.txt", "same".getBytes());
        ResourceIOUtils.write("reports/old.cpt", "old".getBytes());
        // Sends the requester's architecture; the child answers with one message per difference,
        // logging MODIFY, ADD and DELETE.
        request("BootstrapSync_architecture", SyncModuleContext.getFsyncContext().getArchitecture());
        assertTrue(logged("Single bootstrap message of MODIFY:reports/r1.cpt"));
        assertTrue(logged("Single bootstrap message of ADD:reports/new.cpt"));
        assertTrue(logged("Single bootstrap message of DELETE:reports/old.cpt"));
        // The delete is applied asynchronously, so this waits up to 10 s for old.cpt to disappear.
        for (int i = 0; i < 100 && ResourceIOUtils.exist("reports/old.cpt"); i++) {
            Thread.sleep(100);
        }
        assertEquals("alpha", read("reports/r1.cpt"));
        assertEquals("only-on-a", read("reports/new.cpt"));
        assertEquals("old", read("sync_backup/reports/old.cpt"));
        // An unchanged file is not backed up.
        assertFalse(ResourceIOUtils.exist("sync_backup/reports/same.txt"));
    }

    @Test
    public void consistenceCheckComparesDigests() throws Exception {
        // CONSISTENCE_CHECKED events arrive asynchronously, so results are collected in a queue
        // and polled.
        final BlockingQueue<ConsistenceEntry> checked = new LinkedBlockingQueue<ConsistenceEntry>();
        EventDispatcher.listen(SyncCacheEvents.CONSISTENCE_CHECKED, new Listener<ConsistenceEntry>() {
            @Override
            public void on(Event event, ConsistenceEntry entry) {
                checked.add(entry);
            }
        });
        write(calibration, "differs.txt", "c");
        ResourceIOUtils.write("differs.txt", "r".getBytes());
        String[] paths = {"same.txt", "differs.txt", "absent.txt"};
        // absent.txt exists on neither side and counts as consistent; differs.txt has different
        // content on each side.
        boolean[] expected = {true, false, true};
        for (int i = 0; i < paths.length; i++) {
            // The index suffix gives each request its own key.
            request("ConsistenceCheck_" + i, new ConsistenceEntry(paths[i], SyncModuleContext.getFsyncContext().getArchitecture().get(paths[i])));
            ConsistenceEntry entry = checked.poll(10, TimeUnit.SECONDS);
            assertEquals(paths[i], entry.getPath());
            assertEquals(paths[i], expected[i], entry.isConsistence());
        }
    }

    @Test
    public void supportRequestSendsTheFileOrItsDelete() throws Exception {
        write(calibration, "support.txt", "from calibration");
        // Waits up to 10 s on the future; a file present on the calibration node is copied over.
        request("Support_1", new DiffElement(2, "support.txt")).get(10, TimeUnit.SECONDS);
        assertEquals("from calibration", read("support.txt"));

        ResourceIOUtils.write("stale.txt", "stale".getBytes());
        // A file missing on the calibration node is deleted on the requester after being backed
        // up.
        request("Support_2", new DiffElement(2, "stale.txt")).get(10, TimeUnit.SECONDS);
        assertFalse(ResourceIOUtils.exist("stale.txt"));
        assertEquals("stale", read("sync_backup/stale.txt"));
    }

    @Test
    public void viewOverTheNodesLimitWithoutCalibrationNodeIsReported() throws Exception {
        // Logged during startup, since the view exceeds the nodes limit of 1.
        assertTrue(logged("Node counts exceed limit counts 1"));
    }

    /**
     * Addresses only the calibration node and returns the future of its reply.
     */
    private static java.util.concurrent.Future<SyncMessage> request(String key, java.io.Serializable data) {
        ResourceSyncCluster cluster = ResourceSyncCluster.getInstance();
        return cluster.sendWithFuture(new Address[]{cluster.findCalibrationNode()}, new SyncMessage(20, key, data));
    }

    private static boolean logged(String text) throws Exception {
        // Re-reads the whole log up to 100 times at 100 ms intervals until the text appears, then
        // checks once more for the result.
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(text); i++) {
            Thread.sleep(100);
        }
        return new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(text);
    }

    private static String read(String path) throws Exception {
        byte[] bytes = ResourceIOUtils.readBytes(path);
        // Gives null when readBytes returns null, so an equality check fails cleanly.
        return bytes == null ? null : new String(bytes, "UTF-8");
    }

    private static void write(File home, String path, String text) throws Exception {
        File file = new File(home, path);
        // Creates missing parent directories so nested paths such as batch/f0.txt can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
