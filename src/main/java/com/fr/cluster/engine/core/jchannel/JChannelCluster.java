/*
 * Builds this node from its persisted ID and name plus this machine's jar trait. start stores the
 * node in the state service, beats every five seconds and joins the JGroups channel. Each view the
 * channel accepts replaces the member list and refreshes the view. It then fires the view-changed
 * event and one node-left event per departed member, and lets the first member check newcomers'
 * libraries. stop halts the beats, deletes the stored beat and closes the channel.
 */
package com.fr.cluster.engine.core.jchannel;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.base.FineClusterConfig;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.EmptyCluster;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.core.event.ClusterLifecycle;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.cluster.engine.member.beat.NodeBeatHelper;
import com.fr.cluster.engine.member.consistence.probe.jar.JarConsistenceProbe;
import com.fr.cluster.engine.member.consistence.probe.jar.JarTrait;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.cluster.engine.member.persistence.NodePersistenceUtils;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.jgroups.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the platform's cluster engine, which cannot be had here: cluster mode over a plain
 * JGroups channel named with this node's ID, with no cluster locks and events fired locally. This
 * node beats in the state service while it is in the cluster.
 */
public class JChannelCluster extends EmptyCluster {

    /**
     * start makes one beat directly, so a beat is stored at once and then again about every five
     * seconds.
     */
    private static final int BEAT_INTERVAL_SECONDS = 5;

    private final FineClusterNode current;
    private final JChannelClusterView view;
    private final JarConsistenceProbe probe = new JarConsistenceProbe();
    private JChannel channel;
    private ScheduledExecutorService beatService;
    /**
     * Addresses of the last accepted view. The list is empty at first, so every member of the
     * first view counts as new and none counts as left.
     */
    private List<Address> members = Collections.emptyList();

    /**
     * The node carries this machine's jar trait for the comparison. Its IP and port stay null and
     * 0.
     */
    public JChannelCluster() {
        this.current = new FineClusterNode(NodePersistenceUtils.findCurrentNodeID(), NodePersistenceUtils.findCurrentNodeName(),
                null, 0, JarTrait.current());
        this.view = new JChannelClusterView(current);
    }

    @Override
    public ClusterConfig getConfig() {
        return FineClusterConfig.getInstance();
    }

    @Override
    public boolean isClusterMode() {
        // Always true: installing this cluster means cluster mode, whatever the stored cluster
        // setting says.
        return true;
    }

    @Override
    public ClusterView getView() {
        return view;
    }

    public void start() throws Exception {
        // The node is stored and beats before it joins, because peers that translate its address
        // read its name from the state service.
        NodeBeatHelper.getInstance().keepNodeToStatusService(current);
        NodeBeatHelper.getInstance().userBeat(current);
        beatService = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("ClusterNodeBeat", true));
        beatService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                NodeBeatHelper.getInstance().userBeat(current);
            }
        }, BEAT_INTERVAL_SECONDS, BEAT_INTERVAL_SECONDS, TimeUnit.SECONDS);

        // Picks the stack file by protocol name; for example, UDP loads udp.xml.
        channel = new JChannel(getConfig().getProtocol().name().toLowerCase() + ".xml");
        // Naming the channel with the node ID lets ClusterEngineUtils map any member address back
        // to its ID through NameCache. JGroups takes the name only before connect.
        channel.name(current.getID());
        // The receiver is set before connect so that the first view is not missed.
        channel.setReceiver(new ReceiverAdapter() {
            @Override
            public void viewAccepted(View newView) {
                accept(newView);
            }
        });
        // Nodes that connect with the same cluster name form one cluster.
        channel.connect(getConfig().getClusterName());
        FineLoggerFactory.getLogger().info("node {} joined cluster {}", current, getConfig().getClusterName());
        // If connect fails, the exception leaves start before this event fires.
        EventDispatcher.fire(ClusterLifecycle.AfterApproach, (ClusterNode) current);
    }

    /**
     * Synchronized because JGroups delivers views on its own threads, and previous, members and
     * the view must change together.
     */
    private synchronized void accept(View newView) {
        List<Address> previous = members;
        members = newView.getMembers();
        view.refresh(newView);
        FineLoggerFactory.getLogger().info("cluster view changed: {}", view.listNodes());
        EventDispatcher.fire(ClusterViewEvent.VIEW_CHANGED, (ClusterView) view);
        // leftMembers gives the old addresses missing from the new list; for example, going from
        // [A,B,C] to [A,C] gives B. The left node's name is read from the state service.
        for (Address address : Util.leftMembers(previous, members)) {
            ClusterNode left = ClusterEngineUtils.transformAddress(address);
            FineLoggerFactory.getLogger().info("node {} left the cluster", left);
            EventDispatcher.fire(ClusterViewEvent.NODE_LEFT, left);
        }
        // The first member of a JGroups view is its coordinator, so only one node runs the
        // comparison.
        ClusterNode first = view.listNodes().get(0);
        for (Address address : Util.newMembers(previous, members)) {
            ClusterNode joined = ClusterEngineUtils.transformAddress(address);
            // Skips this node, which is new in its own first view.
            if (current.equals(joined)) {
                continue;
            }
            FineLoggerFactory.getLogger().info("node {} joined the cluster", joined);
            // the first member compares each newcomer's libraries with its own
            if (current.equals(first) && joined.getTrait(NodeTrait.Type.JAR) != null) {
                probe.analyze(first, joined);
            }
        }
    }

    /**
     * Beating stops before the beat is deleted, so no scheduled beat stores it again. The null
     * checks let stop run after a start that failed before creating the executor or the channel.
     */
    public void stop() {
        if (beatService != null) {
            beatService.shutdown();
        }
        NodeBeatHelper.getInstance().delete(current.getID());
        if (channel != null) {
            channel.close();
        }
    }
}
