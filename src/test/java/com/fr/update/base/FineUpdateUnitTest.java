/*
 * Builds a resource home with a jar whose update.zip carries two update tasks, then checks that
 * FineUpdateUnit reads it into a single UpdateTaskAttr and unpacks the files under update.
 * FineUpdateControllerTest also calls makeHome to get the same home.
 */
package com.fr.update.base;

import com.fr.io.utils.ResourceIOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FineUpdateUnitTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * Sets the home and gives it lib/fine-third-1.0.jar holding update.zip with task "a" (installs
     * f.txt into web/x) and task "b", whose properties lack installPath.
     */
    public static void makeHome(File home) throws IOException {
        ResourceIOUtils.setHome(home.getPath());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        zip(zip, "a/update.properties", "installPath=web/x", "a/f.txt", "hello",
                "b/update.properties", "other=1", "b/g.txt", "bye");
        new File(home, "lib").mkdirs();
        // The inner zip bytes pass through an ISO-8859-1 string because zip() takes strings; that
        // charset maps each byte to one char and back, so the nested archive is written byte for
        // byte.
        zip(new FileOutputStream(new File(home, "lib/fine-third-1.0.jar")), "update.zip", zip.toString("ISO-8859-1"));
    }

    private static void zip(OutputStream out, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Arguments come in name/content pairs, for example "a/f.txt" then "hello"; an odd
            // count makes entries[i + 1] throw.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes("ISO-8859-1"));
            }
        }
    }

    @Test
    public void readUnpacksAndSkipsUnreadableTask() throws Exception {
        makeHome(home.getRoot());
        List<UpdateTaskAttr> attrs = FineUpdateUnit.makeIfAbsent().read();
        // Task b is left out because its properties have no installPath, so only task a remains.
        assertEquals(1, attrs.size());
        assertEquals("web/x", attrs.get(0).getInstallPath());
        // The source path is the task's folder under update, which is where read unpacked f.txt,
        // as the next check shows.
        assertEquals("update/a", attrs.get(0).getSourcePath());
        assertTrue(ResourceIOUtils.exist("update/a/f.txt"));
    }
}
