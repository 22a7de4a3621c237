/*
 * Checks that the default health recorder keeps the latest level and info per module and limits
 * FATAL messages. Both modules first report HEALTH and the message count is taken as a baseline.
 * Two identical FATAL DEATH updates for one module post a single message, and a DANGER update
 * posts none. A later FATAL update with new info posts again.
 */
package com.fr.health.recorder.impl;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.health.recorder.FineHealthRecorder;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.message.impl.BaseMessagePoolImpl;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.fr.cluster.core.FineHealthDetails.Level.DEATH;
import static com.fr.cluster.core.FineHealthDetails.Level.HEALTH;
import static com.fr.cluster.core.FineHealthDetails.Priority.DANGER;
import static com.fr.cluster.core.FineHealthDetails.Priority.FATAL;
import static com.fr.cluster.core.FineHealthDetails.Type.ClusterMemberModule;
import static com.fr.cluster.core.FineHealthDetails.Type.StateServiceModule;
import static org.junit.Assert.assertEquals;

public class DefaultHealthRecorderTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void keepsLatestDetailsAndLimitsFatalMessages() {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        FineHealthRecorder recorder = FineModuleHealthFactory.getRecorder();
        recorder.updateHealthInfo(StateServiceModule, HEALTH, "ok");
        recorder.updateHealthInfo(ClusterMemberModule, HEALTH, "ok");
        // The message pool is a shared singleton, so counts are measured against this baseline.
        int sent = sent();
        recorder.updateHealthInfo(ClusterMemberModule, DEATH, "down", FATAL);
        recorder.updateHealthInfo(ClusterMemberModule, DEATH, "down", FATAL);
        recorder.updateHealthInfo(StateServiceModule, DEATH, "slow", DANGER);
        // Two equal FATAL updates and one DANGER update add one message in total.
        assertEquals(sent + 1, sent());
        FineHealthDetails[] details = recorder.getHealthDetails();
        assertEquals(2, details.length);
        for (FineHealthDetails health : details) {
            // Each module keeps only the info of its latest update.
            assertEquals(health.moduleType() == StateServiceModule ? "slow" : "down", health.getInfo());
        }

        recorder.updateHealthInfo(ClusterMemberModule, DEATH, "still down", FATAL);
        // The FATAL update with new info raises the count to two above the baseline.
        assertEquals(sent + 2, sent());
    }

    private static int sent() {
        return BaseMessagePoolImpl.getInstance().getMessages().size();
    }
}
