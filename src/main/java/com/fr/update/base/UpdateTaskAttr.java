package com.fr.update.base;

import java.io.ByteArrayInputStream;
import java.util.Properties;

/**
 * One task of the update package: its install path (relative to the resource home) from
 * update.properties, and the folder its files come from.
 */
public class UpdateTaskAttr {

    private static final String INSTALL_PATH = "installPath";

    private final String installPath;
    private String sourcePath;

    private UpdateTaskAttr(String installPath) {
        this.installPath = installPath;
    }

    /**
     * Null when the bytes are absent, cannot be read as properties or hold no installPath.
     */
    public static UpdateTaskAttr readProp(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Properties props = new Properties();
        try {
            props.load(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
        String installPath = props.getProperty(INSTALL_PATH);
        return installPath == null ? null : new UpdateTaskAttr(installPath);
    }

    public String getInstallPath() {
        return installPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
