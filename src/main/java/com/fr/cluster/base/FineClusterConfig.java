/*
 * Implements the cluster settings as persisted configuration entries. Each entry is a Conf holder
 * keyed by its @Identifier name, with a default that applies until a value is stored. Every getter
 * and setter goes straight to its holder, so reads and writes act on the stored configuration.
 * getInstance fetches the one instance from ConfigContext the first time and caches it.
 */
package com.fr.cluster.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The persisted cluster settings; "cluster" chooses cluster mode at start.
 */
public class FineClusterConfig extends DefaultConfiguration implements ClusterConfig {

    private static volatile FineClusterConfig instance;

    @Identifier("cluster")
    private Conf<Boolean> cluster = Holders.simple(false);
    @Identifier("clusterName")
    private Conf<String> clusterName = Holders.simple("fine_cluster");
    /**
     * Empty by default. No setter exists in this class, so only the stored configuration can
     * supply a value; the same holds for mCastAddress.
     */
    @Identifier("clusterID")
    private Conf<String> clusterID = Holders.simple("");
    @Identifier("mCastAddress")
    private Conf<String> mCastAddress = Holders.simple("");
    /**
     * TCP by default. JChannelCluster lowercases the enum name to pick its stack file, so TCP
     * loads tcp.xml.
     */
    @Identifier("protocol")
    private Conf<ClusterConnectionProtocol> protocol = Holders.simple(ClusterConnectionProtocol.TCP);
    @Identifier("ncSelectionStrategy")
    private Conf<ClusterNCSelectionStrategy> ncSelectionStrategy = Holders.simple(ClusterNCSelectionStrategy.AUTO);
    @Identifier("encrypt")
    private Conf<Boolean> encrypt = Holders.simple(false);

    /**
     * ConfigContext is asked only while the cached field is null; later calls return the cached
     * instance.
     */
    public static FineClusterConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(FineClusterConfig.class);
        }
        return instance;
    }

    @Override
    public boolean isCluster() {
        return cluster.get();
    }

    @Override
    public void setCluster(boolean isCluster) {
        cluster.set(isCluster);
    }

    @Override
    public String getMCastAddress() {
        return mCastAddress.get();
    }

    @Override
    public String getClusterName() {
        return clusterName.get();
    }

    @Override
    public void setClusterName(String name) {
        clusterName.set(name);
    }

    @Override
    public String getClusterID() {
        return clusterID.get();
    }

    @Override
    public ClusterConnectionProtocol getProtocol() {
        return protocol.get();
    }

    @Override
    public void setProtocol(ClusterConnectionProtocol protocol) {
        this.protocol.set(protocol);
    }

    @Override
    public ClusterNCSelectionStrategy getNCSelectionStrategy() {
        return ncSelectionStrategy.get();
    }

    @Override
    public void setNCSelectionStrategy(ClusterNCSelectionStrategy strategy) {
        ncSelectionStrategy.set(strategy);
    }

    @Override
    public boolean isEncrypt() {
        return encrypt.get();
    }

    @Override
    public void setEncrypt(boolean encrypt) {
        this.encrypt.set(encrypt);
    }
}
