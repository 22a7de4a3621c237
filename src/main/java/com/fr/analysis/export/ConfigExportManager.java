/*
 * Keeps one shared in-memory set of key/value pairs for the exported settings analysis. Each
 * addition stores the whole set as properties text and writes it to the file, so the file always
 * holds every pair added since start.
 */
package com.fr.analysis.export;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Extra information for the exported analysis of the settings, kept in a properties file in the
 * resource home.
 */
public class ConfigExportManager {

    public static final String EXTRA_INFO_FILE = "config-export.properties";

    private static final ConfigExportManager INSTANCE = new ConfigExportManager();

    /**
     * Starts empty. A key added again replaces its value. The method is synchronized, so
     * concurrent additions cannot interleave between the set and the write.
     */
    private final Properties extraInfo = new Properties();

    public static ConfigExportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addExtraInfo(String key, String value) {
        extraInfo.setProperty(key, value);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            extraInfo.store(out, null);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        ResourceIOUtils.write(EXTRA_INFO_FILE, out.toByteArray());
    }
}
