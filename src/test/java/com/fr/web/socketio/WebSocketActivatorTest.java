/*
 * Starts WebSocketActivator on a temporary home whose config.properties lists two free ports, and
 * talks to it with hand-built Engine.IO polling requests over HttpURLConnection. The tests check
 * four behaviours: a taken first port makes the server fall back to the second, every port taken
 * ends in LifecycleFatalError, connect and event holders added before prepare hear traffic on
 * their namespace, and stop releases the port. Both ports are picked once for the whole class, so
 * each test has to stop its activator before the next one can bind them.
 */
package com.fr.web.socketio;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.network.NetworkUtils;
import com.fr.stable.lifecycle.LifecycleFatalError;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WebSocketActivatorTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    /**
     * Chosen once in ports() before any test runs; first is listed ahead of second in the port
     * setting.
     */
    private static int first;
    private static int second;

    @BeforeClass
    public static void ports() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getAbsolutePath());
        first = freePort();
        second = freePort();
        // Listing both ports comma-separated gives the activator a fallback when the first cannot
        // be bound.
        ResourceIOUtils.write("config.properties", ("WebSocketConfig.port=" + first + "," + second).getBytes());
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static WebSocketActivator start() {
        WebSocketActivator activator = new WebSocketActivator();
        activator.prepare();
        activator.start();
        return activator;
    }

    // Engine.IO 3 polling in text framing: each packet is "<length>:<packet>".
    private static String poll(int port, String sid, String body) throws Exception {
        String url = "http://127.0.0.1:" + port + "/socket.io/?EIO=3&transport=polling&b64=1";
        // Without a sid the GET opens a new session; with one, the request goes to that existing
        // session.
        HttpURLConnection c = (HttpURLConnection) new URL(sid == null ? url : url + "&sid=" + sid).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[1024];
            // Reads until end of stream, where read returns -1 and the loop stops.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String handshake(int port) throws Exception {
        String answer = poll(port, null, null);
        assertTrue(answer, answer.contains("\"sid\":\""));
        // Extracts the session id from the handshake JSON, so an answer containing "sid":"abc"
        // yields abc; (?s) lets .* span newlines in the polling payload.
        return answer.replaceAll("(?s).*\"sid\":\"([^\"]+)\".*", "$1");
    }

    private static String packet(String packet) {
        // For "40/chat," (8 characters) this returns "8:40/chat,".
        return packet.length() + ":" + packet;
    }

    @Test
    public void startsOnFirstBindablePortSkippingTakenOne() throws Exception {
        // Holding first open leaves only second free, so a successful handshake on second shows
        // the fallback.
        try (ServerSocket taken = new ServerSocket(first)) {
            WebSocketActivator activator = start();
            try {
                handshake(second);
            } finally {
                activator.stop();
            }
        }
    }

    @Test
    public void holdersHearConnectAndEventOnTheirNamespace() throws Exception {
        final CountDownLatch connected = new CountDownLatch(1);
        final AtomicReference<String> got = new AtomicReference<String>();
        final CountDownLatch received = new CountDownLatch(1);
        WebSocketActivator activator = new WebSocketActivator();
        activator.addMutable(ConnectKey.KEY, new ConnectHolder("/chat", new ConnectListener() {
            @Override
            public void onConnect(SocketIOClient client) {
                connected.countDown();
            }
        }));
        activator.addMutable(EventKey.KEY, new EventHolder<String>("/chat", "say", String.class, new DataListener<String>() {
            @Override
            public void onData(SocketIOClient client, String data, AckRequest ack) {
                got.set(client.getNamespace().getName() + " " + data);
                received.countDown();
            }
        }));
        activator.prepare();
        activator.start();
        try {
            String sid = handshake(first);
            // One POST carries two packets: 40/chat, connects to the /chat namespace, and
            // 42/chat,["say","hello"] emits event say with data hello on it.
            poll(first, sid, packet("40/chat,") + packet("42/chat,[\"say\",\"hello\"]"));
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            assertTrue(received.await(5, TimeUnit.SECONDS));
            assertEquals("/chat hello", got.get());
        } finally {
            activator.stop();
        }
    }

    @Test(expected = LifecycleFatalError.class)
    public void failsWhenEveryPortIsTaken() throws Exception {
        // Holding both listed ports leaves the activator nothing to bind, which start reports as
        // LifecycleFatalError.
        try (ServerSocket a = new ServerSocket(first); ServerSocket b = new ServerSocket(second)) {
            start();
        }
    }

    @Test
    public void stopFreesThePort() {
        WebSocketActivator activator = start();
        // Nothing else binds first in this test, so it is unbindable only because the running
        // server holds it.
        assertFalse(NetworkUtils.bindable(first));
        activator.stop();
        assertTrue(NetworkUtils.bindable(first));
    }
}
