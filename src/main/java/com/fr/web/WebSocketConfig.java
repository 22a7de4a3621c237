/*
 * Stored socket.io server settings. The defaults are ports 38888 and 38889, the plain protocol, no
 * proxy, no random session, and empty key and trust store paths in JKS format. Port lists are kept
 * as text, parsed into Integer arrays on every read and written back as text. The single instance
 * comes from ConfigContext on first use.
 */
package com.fr.web;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.web.socketio.WebSocketProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The socket.io server settings. Empty context and host name leave netty-socketio's defaults.
 */
public class WebSocketConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use and then reused.
     */
    private static volatile WebSocketConfig instance;

    // Port lists hold text, as the settings file gives them.
    @Identifier("port")
    private Conf<Collection<String>> port = Holders.collection(Arrays.asList("38888", "38889"), String.class);
    /**
     * A single port, kept apart from the requestPorts list, with a default of 38888.
     */
    @Identifier("requestPort")
    private Conf<Integer> requestPort = Holders.simple(38888);
    /**
     * Empty by default, so getRequestPorts returns an empty array until setRequestPorts is called.
     */
    @Identifier("requestPorts")
    private Conf<Collection<String>> requestPorts = Holders.collection(new ArrayList<String>(), String.class);
    /**
     * PLAIN by default; the key and trust store settings below belong to the SSL choice.
     */
    @Identifier("protocol")
    private Conf<WebSocketProtocol> protocol = Holders.simple(WebSocketProtocol.PLAIN);
    @Identifier("socketContext")
    private Conf<String> socketContext = Holders.simple("");
    @Identifier("hostName")
    private Conf<String> hostName = Holders.simple("");
    @Identifier("usingProxy")
    private Conf<Boolean> usingProxy = Holders.simple(false);
    @Identifier("randomSession")
    private Conf<Boolean> randomSession = Holders.simple(false);
    /**
     * An empty path is the default, meaning no key store is configured.
     */
    @Identifier("keyStore")
    private Conf<String> keyStore = Holders.simple("");
    @Identifier("keyStorePassword")
    private Conf<String> keyStorePassword = Holders.simple("");
    /**
     * JKS is the standard Java keystore type name, used unless the setting names another one.
     */
    @Identifier("keyStoreFormat")
    private Conf<String> keyStoreFormat = Holders.simple("JKS");
    @Identifier("trustStore")
    private Conf<String> trustStore = Holders.simple("");
    @Identifier("trustStorePassword")
    private Conf<String> trustStorePassword = Holders.simple("");
    @Identifier("trustStoreFormat")
    private Conf<String> trustStoreFormat = Holders.simple("JKS");

    public static WebSocketConfig getInstance() {
        // Fetched from ConfigContext only while the cached field is still null.
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(WebSocketConfig.class);
        }
        return instance;
    }

    /**
     * Trims and parses each entry in order, so " 38888 " becomes 38888. Text that is not a number
     * throws NumberFormatException, and an empty collection gives an empty array.
     */
    private static Integer[] toPorts(Collection<String> texts) {
        List<Integer> ports = new ArrayList<Integer>();
        for (String text : texts) {
            ports.add(Integer.valueOf(text.trim()));
        }
        return ports.toArray(new Integer[0]);
    }

    public Integer[] getPort() {
        // Parsed again on each call, so a changed setting shows up at once.
        return toPorts(port.get());
    }

    public Integer getRequestPort() {
        return requestPort.get();
    }

    public Integer[] getRequestPorts() {
        return toPorts(requestPorts.get());
    }

    /**
     * Stores the ports as text, so (38888, 38889) is saved as ["38888", "38889"]. A null element
     * is saved as "null" and fails to parse on the next read.
     */
    public void setRequestPorts(Integer... ports) {
        List<String> texts = new ArrayList<String>();
        for (Integer p : ports) {
            texts.add(String.valueOf(p));
        }
        requestPorts.set(texts);
    }

    public WebSocketProtocol getProtocol() {
        return protocol.get();
    }

    public String getSocketContext() {
        return socketContext.get();
    }

    public String getHostName() {
        return hostName.get();
    }

    public void setUsingProxy(boolean using) {
        usingProxy.set(using);
    }

    public boolean isRandomSession() {
        return randomSession.get();
    }

    public String getKeyStore() {
        return keyStore.get();
    }

    public String getKeyStorePassword() {
        return keyStorePassword.get();
    }

    public String getKeyStoreFormat() {
        return keyStoreFormat.get();
    }

    public String getTrustStore() {
        return trustStore.get();
    }

    public String getTrustStorePassword() {
        return trustStorePassword.get();
    }

    public String getTrustStoreFormat() {
        return trustStoreFormat.get();
    }
}
