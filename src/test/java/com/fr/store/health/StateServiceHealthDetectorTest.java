/*
 * Drives a StateServiceHealthDetector through three configurations of the state server and reads
 * each outcome back from the module health recorder. With the default type no StateServiceModule
 * detail is recorded, and after the type is set to redis a detection records HEALTH. Pointing the
 * port at a closed socket makes each detection throw. After two failed detect-and-fix rounds the
 * level is DEATH, and the message pool has grown by exactly one message naming the redis module.
 */
package com.fr.store.health;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.store.StateServerConfig;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StateServiceHealthDetectorTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void recordsRedisHealthAndOneCrashMessage() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        StateServiceHealthDetector detector = new StateServiceHealthDetector();
        detector.activeHealthDetect();
        assertNull(stateHealth());

        StateServerConfig.getInstance().setType("redis");
        detector.activeHealthDetect();
        assertEquals(FineHealthDetails.Level.HEALTH, stateHealth().getLevel());

        // Opening and then closing a socket on port 0 yields a port with no listener just
        // afterwards, so connecting to redis there fails.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        StateServerConfig.getInstance().setPort(socket.getLocalPort());
        // The pool size is taken before the failures so the check counts only messages added by
        // these two rounds.
        int sent = BaseMessagePoolImpl.getInstance().getMessages().size();
        for (int i = 0; i < 2; i++) {
            try {
                detector.activeHealthDetect();
                fail();
            } catch (RuntimeException e) {
                detector.activeHealthFix();
            }
        }
        assertEquals(FineHealthDetails.Level.DEATH, stateHealth().getLevel());
        List<BaseMessage> messages = BaseMessagePoolImpl.getInstance().getMessages();
        assertEquals(sent + 1, messages.size());
        assertTrue(messages.get(sent).getMessage().contains("StateServiceModule redis"));
    }

    /**
     * Returns null when no StateServiceModule detail has been recorded yet.
     */
    private static FineHealthDetails stateHealth() {
        for (FineHealthDetails health : FineModuleHealthFactory.getRecorder().getHealthDetails()) {
            if (health.moduleType() == FineHealthDetails.Type.StateServiceModule) {
                return health;
            }
        }
        return null;
    }
}
