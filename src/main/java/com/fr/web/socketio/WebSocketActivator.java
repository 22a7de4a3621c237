/*
 * Starts and stops a Socket.IO server as part of the module lifecycle. start builds a
 * Configuration from WebSocketConfig (context, host, cluster store, SSL stores) and picks the
 * first bindable configured port. It registers each event, multi-type event, connect and
 * disconnect holder on its namespace, then starts the server asynchronously and waits for the
 * outcome. The times counter and countDownLatch are shared between startServer and the async
 * callback: each failed start increments times and retries after 5 seconds, for up to five
 * attempts, and a success counts the latch down. prepare contributes two cluster tickets, and stop
 * stops whatever server SocketIOServerFactory holds.
 */
package com.fr.web.socketio;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.network.NetworkUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.lifecycle.ErrorType;
import com.fr.stable.lifecycle.LifecycleFatalError;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ClientListeners;
import com.fr.web.WebSocketConfig;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WebSocketActivator extends Activator implements Prepare {

    /**
     * Counts failed async start attempts; startServer reads it to decide whether a synchronous
     * failure is fatal.
     */
    private AtomicInteger times = new AtomicInteger(0);

    /**
     * Released by the first successful start. A latch cannot be reset, so a second start on the
     * same instance would not wait.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    @Override
    public void start() {

        Configuration config = new Configuration();
        initSocketConfig(config);

        String context = WebSocketConfig.getInstance().getSocketContext();
        if (StringUtils.isNotEmpty(context)) {
            config.setContext(context);
        }

        String hostName = WebSocketConfig.getInstance().getHostName();
        if (StringUtils.isNotEmpty(hostName)) {
            config.setHostname(hostName);
        }

        // Runs before the port choice so that requestPorts falls back to the single request port
        // when none are set.
        configRequestPorts();

        // 配置集群模式
        if (ClusterBridge.getConfig().isCluster()) {
            WebSocketConfig.getInstance().setUsingProxy(true);
            configClusterMode(config);
        }
        // ssl配置
        if (WebSocketConfig.getInstance().getProtocol() == WebSocketProtocol.SSL) {
            configSSL(config);
        }
        // 端口配置
        Integer[] ports = WebSocketConfig.getInstance().getPort();
        // For ports {8000, 8001} with 8000 taken, this yields 8001; if no port binds, -1 aborts
        // startup below.
        int port = selectAvailablePort(ports);
        if (port == -1) {
            throw new LifecycleFatalError("Port:" + CommonUtils.join(ports, ",") + " is already used, cannot start web socket server!", ErrorType.WEBSOCKET);

        } else {
            config.setPort(port);
        }

        // websocket初始化
        SocketIOServer server = new SocketIOServer(config);
        // Stored before startup so that stop can reach the server even if starting it fails later.
        SocketIOServerFactory.setSocketIOServer(server);

        // 基本事件注册
        for (EventHolder eventHolder : findMutable(EventKey.KEY)) {
            addNamespace(server, eventHolder).addEventListener(eventHolder.getEventName(), eventHolder.getDataType(), eventHolder.getDataListener());
        }

        // 基本事件（多类型参数）注册
        for (MultiTypeEventHolder multiEventHolder : findMutable(MultiTypeEventKey.KEY)) {
            addNamespace(server, multiEventHolder).addMultiTypeEventListener(multiEventHolder.getEventName(), multiEventHolder.getMultiTypeEventListener(), multiEventHolder.getMultiDataTypes());
        }


        // 连接事件注册
        for (ConnectHolder connectHolder : findMutable(ConnectKey.KEY)) {
            addNamespace(server, connectHolder).addConnectListener(connectHolder.getConnectListener());
        }

        // 连接断开事件注册
        for (DisconnectHolder disconnectHolder : findMutable(DisconnectKey.KEY)) {
            addNamespace(server, disconnectHolder).addDisconnectListener(disconnectHolder.getDisconnectListener());
        }

        // Blocks until the server reports success or startup fails fatally.
        startServer(server, port);


    }

    private void initSocketConfig(Configuration config) {
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);

        config.setRandomSession(WebSocketConfig.getInstance().isRandomSession());
        // The timeout is in milliseconds, i.e. 30 seconds.
        config.setPingTimeout(30 * 1000);
    }

    /**
     * Starts the server and blocks up to 30 seconds for success, otherwise throws
     * LifecycleFatalError. A synchronous exception is only logged unless five attempts have
     * already failed. An interrupted wait keeps the interrupt and throws LifecycleFatalError.
     */
    private void startServer(SocketIOServer server, int port) {
        try {
            startRecurse(server, port);
        } catch (Exception e) {
            // Fatal only after five async attempts have already failed; otherwise the latch wait
            // below decides.
            if (times.get() >= 5) {
                throw new LifecycleFatalError("Failed to start websocket server.");
            }
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        try {
            // A false result means no successful start within 30 seconds, a window that spans the
            // five-second retry pauses.
            if (!countDownLatch.await(30, TimeUnit.SECONDS)) {
                throw new LifecycleFatalError("Failed to start websocket server.");
            }
        } catch (InterruptedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // Restores the interrupt flag so that callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new LifecycleFatalError("Failed to start websocket server.");
        }
    }

    private void startRecurse(final SocketIOServer server, final int port) {
        server.startAsync().addListener(new FutureListener<Void>() {

            @Override
            public void operationComplete(Future<Void> future) throws Exception {
                if (future.isSuccess()) {
                    FineLoggerFactory.getLogger().info("WebSocket server started at port:{}", port);
                    WebSocketEnv.setStatus(true);

                    countDownLatch.countDown();
                } else {
                    // While the count is 1 to 4, the start is retried; the fifth failure stops
                    // retrying and leaves the latch closed, so the wait in startServer times out.
                    if (times.incrementAndGet() < 5) {
                        FineLoggerFactory.getLogger().error("Failed to start websocket server, we will try again 5 seconds later.");
                        // The sleep happens inside the completion callback, so the thread running
                        // that callback is held for five seconds before the retry.
                        Thread.sleep(5 * 1000);
                        startRecurse(server, port);
                    }
                }
            }
        });
    }

    /**
     * 从一个端口数组中，找到一个可用的
     *
     * @param ports 候选的端口数组
     * @return 无可用端口则返回-1
     */
    private int selectAvailablePort(Integer[] ports) {
        // Returns the first bindable port in array order; an empty array yields -1.
        for (int port : ports) {
            if (isPortAvailable(port)) {
                return port;
            }
        }

        return -1;
    }

    /**
     * 测试给定端口是否可用.
     *
     * @param portNumber 端口
     * @return true 如果端口是可用的
     */
    private boolean isPortAvailable(int portNumber) {
        return NetworkUtils.bindable(portNumber);
    }

    private ClientListeners addNamespace(SocketIOServer server, NamespaceHolder namespaceHolder) {
        // Holders without a namespace register directly on the server's default namespace.
        if (StringUtils.isEmpty(namespaceHolder.getNamespace())) {
            return server;
        }

        return server.addNamespace(namespaceHolder.getNamespace());
    }

    private void configSSL(Configuration config) {
        String keyStore = WebSocketConfig.getInstance().getKeyStore();
        // The password and format are set only together with a non-empty key store path; the trust
        // store follows the same rule.
        if (StringUtils.isNotEmpty(keyStore)) {
            config.setKeyStorePassword(WebSocketConfig.getInstance().getKeyStorePassword());
            config.setKeyStoreFormat(WebSocketConfig.getInstance().getKeyStoreFormat());
            // If the file is missing, readFile logs the error and the store is set to null.
            config.setKeyStore(readFile(keyStore));
        }

        String trustStore = WebSocketConfig.getInstance().getTrustStore();
        if (StringUtils.isNotEmpty(trustStore)) {
            config.setTrustStorePassword(WebSocketConfig.getInstance().getTrustStorePassword());
            config.setTrustStoreFormat(WebSocketConfig.getInstance().getTrustStoreFormat());
            config.setTrustStore(readFile(trustStore));
        }
    }

    /**
     * 集群模式下配置存储工厂
     */
    private void configClusterMode(Configuration config) {
        try {
            // A failure here is logged, and startup continues without a store factory being set.
            config.setStoreFactory(StoreFactoryProvider.getInstance().getStoreFactory());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("StoreFactoryProvider is uninitialized", e);
        }
    }

    private void configRequestPorts() {
        if (ArrayUtils.isEmpty(WebSocketConfig.getInstance().getRequestPorts())) {
            WebSocketConfig.getInstance().setRequestPorts(WebSocketConfig.getInstance().getRequestPort());
        }
    }


    @Override
    public void stop() {
        // Null when start never reached the point where the server is created.
        if (SocketIOServerFactory.getSocketIOServer() != null) {
            SocketIOServerFactory.getSocketIOServer().stop();
        }
    }

    private InputStream readFile(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return fis;
    }

    @Override
    public void prepare() {
        // Runs before start and contributes both the regular and the async cluster tickets.
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{WebSocketToolBox.getClusterTicket(), WebSocketToolBox.getAsycClusterTicket()});
    }
}
