/*
 * Checks that the settings file fills monitor configs by keys of the form ClassName.field when an
 * instance is first read. Keys absent from the file keep their defaults, and a key naming an
 * unknown field leaves the config unchanged. A comma-separated value becomes a trimmed string
 * array. getInstance returns the same object as ConfigContext.getConfigInstance. A clone's setters
 * must not change the original.
 */
package com.fr.config;

import com.fr.health.detector.config.DefaultHealMonitorConfig;
import com.fr.health.detector.config.ModuleHealthDetectorConfig;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.store.health.config.StateServiceHealthConfig;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ConfigContextTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void settingsFileFillsMonitorConfigsAndMissingKeysKeepDefaults() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        // The file is written before any of these configs is read, so each instance is filled from
        // it on first access.
        ResourceIOUtils.write(ConfigContext.SETTINGS_FILE, ("StateServiceHealthConfig.detectorInterval=5\n"
                + "StateServiceHealthConfig.messageInterval=2\n"
                + "ModuleHealthDetectorConfig.blacklist=StateServiceModule, ClusterMemberModule\n"
                + "DefaultHealMonitorConfig.unknown=1\n").getBytes(StandardCharsets.UTF_8));

        StateServiceHealthConfig config = StateServiceHealthConfig.getInstance();
        assertEquals(Integer.valueOf(5), config.getDetectorInterval());
        assertEquals(Long.valueOf(2), config.getMessageInterval());
        // responseTimeout is not in the file and stays at its default of 30.
        assertEquals(Integer.valueOf(30), config.getResponseTimeout());
        assertSame(config, ConfigContext.getConfigInstance(StateServiceHealthConfig.class));
        // The space after the comma is trimmed, giving two clean module names.
        assertArrayEquals(new String[]{"StateServiceModule", "ClusterMemberModule"}, ModuleHealthDetectorConfig.getInstance().getBlacklist());

        DefaultHealMonitorConfig defaults = DefaultHealMonitorConfig.getInstance();
        // Defaults of 6 and 30 hold because the file gave this config only the unknown key.
        assertEquals(Long.valueOf(6), defaults.getMessageInterval());
        assertEquals(Integer.valueOf(30), defaults.getDetectorInterval());
    }

    @Test
    public void cloneDoesNotShareHolders() throws Exception {
        // Reads whatever values are current rather than file values, so this test does not rely on
        // the other test's settings file.
        StateServiceHealthConfig config = ConfigContext.getConfigInstance(StateServiceHealthConfig.class);
        Integer detectorInterval = config.getDetectorInterval();
        Long messageInterval = config.getMessageInterval();
        // All three fields are changed on the clone and then read back from the original to show
        // that the two do not share value holders.
        StateServiceHealthConfig clone = config.clone();
        clone.setDetectorInterval(detectorInterval + 1);
        clone.setResponseTimeout(1);
        clone.setMessageInterval(messageInterval + 1);

        assertEquals(detectorInterval, config.getDetectorInterval());
        assertEquals(Integer.valueOf(30), config.getResponseTimeout());
        assertEquals(messageInterval, config.getMessageInterval());
    }
}
