/*
 * Starts a standalone Server on a temporary home and checks three things in one test: the home
 * becomes the resource root, the socket.io endpoint on a configured free port answers a polling
 * handshake with a session id, and the health recorder holds exactly two details that are both
 * healthy with the initial info. The port is written into config.properties before start so the
 * server reads it there.
 */
package com.fr.start;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.assist.ModuleHealthConstant;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.io.utils.ResourceIOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServerTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void startsStandaloneWithWebSocketAndBothDetectors() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port; the socket is closed at once so the server
        // can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try (FileOutputStream out = new FileOutputStream(new File(home.getRoot(), "config.properties"))) {
            out.write(("WebSocketConfig.port=" + port).getBytes());
        }
        Server server = new Server();
        server.start(home.getRoot().getPath());
        try {
            assertEquals(home.getRoot().getAbsolutePath(), ResourceIOUtils.getRealPath(""));
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/socket.io/?EIO=3&transport=polling&b64=1").openConnection();
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"sid\""));
            }

            FineHealthDetails[] details = FineModuleHealthFactory.getRecorder().getHealthDetails();
            assertEquals(2, details.length);
            for (FineHealthDetails detail : details) {
                assertEquals(FineHealthDetails.Level.HEALTH, detail.getLevel());
                assertEquals(ModuleHealthConstant.INIT_HEALTH_INFO, detail.getInfo());
            }
        } finally {
            // Stopping in finally frees the port and shuts the server down even when an assertion
            // fails.
            server.stop();
        }
    }
}
