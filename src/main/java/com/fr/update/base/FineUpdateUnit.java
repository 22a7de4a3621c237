/*
 * Prepares and reads update tasks on disk. Construction finds the first lib entry whose name
 * contains fine-third, extracts an update.zip from inside that archive to update/update.zip when
 * none exists yet, and then unzips update/update.zip into update/. read() treats each non-zip
 * entry under update as a task directory and parses its update.properties into an UpdateTaskAttr
 * tagged with that directory. delete() removes the whole update directory; read and delete
 * synchronize on the instance.
 */
package com.fr.update.base;

import com.fr.general.IOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FineUpdateUnit implements UpdateUnit {
    private static final String LIB_PATH = "lib";
    private static final String UPDATE_PATH = "update";
    private static final String UPDATE_ZIP = "update.zip";
    private static final String SOURCE_FILE = "fine-third";

    public static final String UPDATE_PROPERTIES = "update.properties";

    private FineUpdateUnit() throws IOException {
        init();
    }

    /**
     * Always builds a new instance, so each call reruns init, including the unzip.
     */
    public static FineUpdateUnit makeIfAbsent() throws IOException {
        return new FineUpdateUnit();
    }

    private void init() throws IOException {
        String[] libNames = ResourceIOUtils.list(LIB_PATH, new Filter<String>() {
            @Override
            public boolean accept(String s) {
                return s.contains(SOURCE_FILE);
            }
        });

        // With no fine-third entry in lib, nothing is extracted or unzipped and construction still
        // succeeds.
        if (libNames == null || libNames.length <= 0) {
            return;
        }

        // fine-third 依赖包
        String libName = libNames[0];
        // Only the first match is used, in whatever order ResourceIOUtils.list returns.
        String libPath = StableUtils.pathJoin(LIB_PATH, libName);
        if (!ResourceIOUtils.exist(libPath)) {
            throw new FileNotFoundException(libPath);
        }

        // 可能的更新包文件
        String updateZipPath = StableUtils.pathJoin(UPDATE_PATH, UPDATE_ZIP);

        // An existing update/update.zip is kept and never overwritten from the archive.
        if (!ResourceIOUtils.exist(updateZipPath)) {
            String realLibPath = ResourceIOUtils.getRealPath(libPath);
            try (ZipFile zip = new ZipFile(realLibPath)) {
                Enumeration<? extends ZipEntry> enumeration = zip.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = enumeration.nextElement();
                    String name = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        continue;
                    }

                    // Matches, ignoring case, only an entry whose full name is update.zip; an
                    // entry in a subfolder carries a path prefix and is skipped.
                    if (name.equalsIgnoreCase(UPDATE_ZIP)) {
                        // lib -> update/update.zip
                        ResourceIOUtils.write(updateZipPath, zip.getInputStream(zipEntry));
                    }
                }
            }
        }

        // Unzips on every construction while the zip is present, whether it was just extracted or
        // left from before.
        if (ResourceIOUtils.exist(updateZipPath)) {
            // update/update.zip -> update/
            String realUpdateDir = ResourceIOUtils.getRealPath(UPDATE_PATH);
            String realZipPath = ResourceIOUtils.getRealPath(updateZipPath);
            IOUtils.unzip(new File(realZipPath), realUpdateDir);
        } else {
            FineLoggerFactory.getLogger().debug("update zip create failed");
        }
    }

    @Override
    public synchronized List<UpdateTaskAttr> read() {
        List<UpdateTaskAttr> attrList = new ArrayList<>(8);
        // The filter drops every name ending in zip, including update.zip itself; every other
        // entry is read as a task directory.
        String[] dirArr = ResourceIOUtils.list(UPDATE_PATH, new Filter<String>() {
            @Override
            public boolean accept(String s) {
                return !s.endsWith("zip");
            }
        });
        for (String dir : dirArr) {
            String taskDirPath = StableUtils.pathJoin(UPDATE_PATH, dir);
            String propPath = StableUtils.pathJoin(taskDirPath, UPDATE_PROPERTIES);
            byte[] bytes = ResourceIOUtils.readBytes(propPath);
            UpdateTaskAttr taskAttr = UpdateTaskAttr.readProp(bytes);
            // A properties file that fails to parse is logged and left out, so the list holds only
            // parsed tasks.
            if (taskAttr == null) {
                FineLoggerFactory.getLogger().error("--- read {}'s attr failed ---", propPath);
            } else {
                // The source path is relative, such as update/<dir>.
                taskAttr.setSourcePath(taskDirPath);
                attrList.add(taskAttr);
            }
        }
        return attrList;
    }

    @Override
    public String getPath() {
        return UPDATE_PATH;
    }

    @Override
    public synchronized boolean delete() {
        return ResourceIOUtils.delete(UPDATE_PATH);
    }
}
