/*
 * Runs a separate JGroups channel for file sync: start builds it from the cluster's protocol and
 * name, attaches a receiver, joins and sends one bootstrap request, and stop closes receiver and
 * channel. Outgoing messages go to each address in turn. Replies are paired with requests through
 * a map of futures keyed by message key: sendWithFuture registers a future before sending and
 * confirmReceived removes and completes it. stop clears that map, dropping pending futures without
 * completing them.
 */
package com.fr.io.sync.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.io.SyncModuleContext;
import com.fr.io.sync.config.ResourceSyncConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.View;
import org.jgroups.util.NameCache;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The channel of file sync between nodes, apart from the main cluster channel, named with this
 * node's ID. Once connected, a node that is not the calibration node asks it for its files.
 */
public class ResourceSyncCluster {

    private static final ResourceSyncCluster INSTANCE = new ResourceSyncCluster();

    /**
     * A concurrent map, so sendWithFuture and confirmReceived, which take no lock, can register
     * and complete from different threads.
     */
    private final Map<String, CompletableFuture<SyncMessage>> futures = new ConcurrentHashMap<String, CompletableFuture<SyncMessage>>();
    private JChannel channel;
    private ResourceSyncReceiver receiver;

    public static ResourceSyncCluster getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        try {
            ClusterConfig config = ClusterBridge.getConfig();
            String id = ClusterBridge.getView().getCurrentId();
            // UDP selects the udp.xml stack; any other protocol selects tcp.xml.
            channel = new JChannel(config.getProtocol() == ClusterConnectionProtocol.UDP ? "udp.xml" : "tcp.xml");
            // The logical name is this node's main cluster ID, which findCalibrationNode matches
            // against the configured calibration ID.
            channel.setName(id);
            receiver = new ResourceSyncReceiver(channel, this);
            // The group name appends _resource_sync to the cluster name, e.g. cluster "prod" joins
            // "prod_resource_sync".
            channel.connect(config.getClusterName() + "_resource_sync");
            // Null means the configured node is not a member, so the request is skipped; when this
            // node is the calibration node no request is sent; otherwise event 20 with key
            // BootstrapSync_<id> carries what the fsync context's architecture returns for the
            // empty string.
            Address calibration = findCalibrationNode();
            if (calibration == null) {
                FineLoggerFactory.getLogger().warn("Calibration node {} is not in the sync channel, no bootstrap sync.", ResourceSyncConfig.getInstance().getCalibrationNode());
            } else if (!calibration.equals(channel.getAddress())) {
                send(new Address[]{calibration}, new SyncMessage(20, "BootstrapSync_" + id, SyncModuleContext.getFsyncContext().getArchitecture().get(StringUtils.EMPTY)));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "Resource sync channel cannot start: {}", e.getMessage());
        }
    }

    public synchronized void stop() {
        // With no channel made, stop only clears the futures.
        if (channel != null) {
            receiver.close();
            channel.close();
            channel = null;
        }
        futures.clear();
    }

    /**
     * The configured calibration node when set, else the coordinator of the sync channel; null
     * when the configured one is not connected.
     */
    Address findCalibrationNode() {
        // Needs a connected channel, so start calls it only after connect.
        View view = channel.getView();
        String id = ResourceSyncConfig.getInstance().getCalibrationNode();
        // An empty setting picks the view's coordinator.
        if (StringUtils.isEmpty(id)) {
            return view.getCoord();
        }
        // Members are matched by logical name, which start sets to each node's cluster ID; no
        // match returns null.
        for (Address member : view.getMembers()) {
            if (id.equals(NameCache.get(member))) {
                return member;
            }
        }
        return null;
    }

    public void send(Address[] addresses, SyncMessage message) {
        for (Address address : addresses) {
            // Each address gets its own message; a failure to one is logged and the rest are still
            // sent.
            try {
                channel.send(new Message(address, message));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "Sync message {} cannot be sent to {}.", message.getKey(), address);
            }
        }
    }

    /**
     * Sends the message; the future completes with the message of the same key that confirms it.
     */
    public CompletableFuture<SyncMessage> sendWithFuture(Address[] addresses, SyncMessage message) {
        CompletableFuture<SyncMessage> future = new CompletableFuture<SyncMessage>();
        // Registered before sending so a quick reply finds it; a second call with the same key
        // replaces the earlier future, so only the latest completes.
        futures.put(message.getKey(), future);
        send(addresses, message);
        return future;
    }

    public void confirmReceived(SyncMessage message, Address address) {
        // remove makes each future complete at most once; a reply whose key has no future is
        // ignored.
        CompletableFuture<SyncMessage> future = futures.remove(message.getKey());
        if (future != null) {
            future.complete(message);
        }
    }
}
