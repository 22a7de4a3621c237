/*
 * Unpacks zip archives and copies streams. unzip reads entries in order and hands each file entry
 * to copy, which writes until the zip stream reports the end of that entry.
 */
package com.fr.general;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IOUtils {

    /**
     * Unpacks every entry of the zip under the target directory, replacing files already there.
     */
    public static void unzip(File zipFile, String targetDir) throws IOException {
        File target = new File(targetDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are taken as paths under the target directory.
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made first, since an archive need not list a directory entry
                // before its files.
                file.getParentFile().mkdirs();
                // An existing file is truncated and overwritten.
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
        }
    }

    /**
     * Closes neither stream; it copies in 8 KB chunks until read returns -1.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
