/*
 * Checks how DefaultHealthClinic registers, starts, stops and unregisters detectors when one
 * module is blacklisted. Probe only records whether it is looping. Registering starts the loop of
 * a non-blacklisted detector at once but not of a blacklisted one, and both are recorded HEALTH
 * with the initial info. startAllDetectors also starts blacklisted detectors. Unregistering stops
 * a detector, stop halts every registered one, and a later startAllDetectors restarts only those
 * still registered.
 */
package com.fr.health.detector.impl;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.assist.ModuleHealthConstant;
import com.fr.health.detector.FineHealthDetectorClient;
import com.fr.health.detector.HealthClientMan;
import com.fr.health.detector.config.ModuleHealthDetectorConfig;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.io.utils.ResourceIOUtils;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DefaultHealthClinicTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    /**
     * Minimal detector whose looping flag shows whether the clinic has started or stopped it; the
     * detect and fix calls do nothing.
     */
    private static class Probe implements FineHealthDetectorClient {
        private final FineHealthDetails.Type type;
        /**
         * Read directly by the test, which shares the enclosing class.
         */
        private boolean looping;

        Probe(FineHealthDetails.Type type) {
            this.type = type;
        }

        public void loopHealthDetect() {
            looping = true;
        }

        public void stopLoopHealthDetect() {
            looping = false;
        }

        public void activeHealthDetect() {
        }

        public void activeHealthFix() {
        }

        public FineHealthDetails.Type key() {
            return type;
        }

        public HealthClientMan man() {
            return new DefaultHealthClientMan();
        }
    }

    @Test
    public void registersStartsStopsAndUnregisters() {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        // Blacklists ClusterMemberModule before the clinic is built, so registration treats the
        // member probe differently.
        ModuleHealthDetectorConfig.getInstance().setBlacklist(FineHealthDetails.Type.ClusterMemberModule.name());
        Probe state = new Probe(FineHealthDetails.Type.StateServiceModule);
        Probe member = new Probe(FineHealthDetails.Type.ClusterMemberModule);
        DefaultHealthClinic clinic = new DefaultHealthClinic(new HealthDetectorAggregate());
        clinic.registerActiveDetector(state);
        clinic.registerActiveDetector(member);
        // Registration started the state probe, while the blacklisted member probe stays idle.
        assertTrue(state.looping);
        assertFalse(member.looping);
        FineHealthDetails[] details = FineModuleHealthFactory.getRecorder().getHealthDetails();
        // Both probes are recorded, blacklisted or not, each HEALTH with the initial info.
        assertEquals(2, details.length);
        for (FineHealthDetails health : details) {
            assertEquals(FineHealthDetails.Level.HEALTH, health.getLevel());
            assertEquals(ModuleHealthConstant.INIT_HEALTH_INFO, health.getInfo());
        }

        // startAllDetectors starts the blacklisted probe too.
        clinic.startAllDetectors();
        assertTrue(member.looping);
        clinic.unRegisterActiveDetector(member);
        // Unregistering stops the member probe.
        assertFalse(member.looping);
        clinic.stop();
        assertFalse(state.looping);
        clinic.startAllDetectors();
        // After stop, starting all again reaches only the state probe, since the member probe is
        // no longer registered.
        assertTrue(state.looping);
        assertFalse(member.looping);
    }
}
