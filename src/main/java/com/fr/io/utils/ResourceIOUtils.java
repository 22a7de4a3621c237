package com.fr.io.utils;

import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.Filters;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * File access below the resource home; every path is relative to it. The start sets the home,
 * else it is the working directory.
 */
public class ResourceIOUtils {

    private static volatile String home = System.getProperty("user.dir");

    public static void setHome(String path) {
        home = new File(path).getAbsolutePath();
    }

    public static String getRealPath(String path) {
        return new File(home, path == null ? "" : path).getAbsolutePath();
    }

    public static boolean exist(String path) {
        return new File(getRealPath(path)).exists();
    }

    /**
     * Null when the file is absent or cannot be read.
     */
    public static byte[] readBytes(String path) {
        File file = new File(getRealPath(path));
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public static void write(String path, byte[] data) {
        write(path, new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    public static void write(String path, InputStream in) {
        File file = new File(getRealPath(path));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Names of the entries in the directory that the filter accepts; empty when it is absent.
     */
    public static String[] list(String path, Filter<String> filter) {
        String[] names = new File(getRealPath(path)).list();
        List<String> result = new ArrayList<String>();
        if (names != null) {
            for (String name : names) {
                if (Filters.accept(filter, name)) {
                    result.add(name);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Deletes the file or the whole directory; true when nothing is left at the path.
     */
    public static boolean delete(String path) {
        return deleteFile(new File(getRealPath(path)));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
