/*
 * Boots the server on a resource home. It sets the home, installs a clustered or a standalone
 * cluster into ClusterBridge as the cluster config says, and tests the configured state service,
 * marking it crashed when unreachable. It then prepares and starts the assist and websocket
 * activators, joins the cluster, registers health detectors and starts the update controller. stop
 * undoes these steps in reverse and runs from a shutdown hook that main adds after start returns.
 * The fields are assigned only in start, so stop needs a completed start.
 */
package com.fr.start;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.base.FineClusterConfig;
import com.fr.cluster.engine.activator.standalone.StandaloneCluster;
import com.fr.cluster.engine.assist.ClusterAssistActivator;
import com.fr.cluster.engine.core.jchannel.JChannelCluster;
import com.fr.cluster.engine.member.health.ClusterMemberHealthDetector;
import com.fr.health.detector.FineHealthClinic;
import com.fr.health.detector.impl.DefaultHealthClinic;
import com.fr.health.detector.impl.HealthDetectorAggregate;
import com.fr.io.sync.cluster.ResourceSyncCluster;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.store.StateServerConfig;
import com.fr.store.assist.StateServiceHealthHelper;
import com.fr.store.detector.utils.DetectorUtils;
import com.fr.store.health.StateServiceHealthDetector;
import com.fr.update.controller.FineUpdateController;
import com.fr.web.socketio.WebSocketActivator;

/**
 * Boots the services on one resource home, and stops them in reverse on shutdown.
 */
public class Server {

    /**
     * Null in standalone mode; start and stop check this to decide whether to run the cluster and
     * resource sync.
     */
    private JChannelCluster cluster;
    private ClusterAssistActivator assistActivator;
    private WebSocketActivator webSocketActivator;
    private FineHealthClinic clinic;
    private FineUpdateController updateController;

    /**
     * @param args the resource home, else the working directory
     */
    public static void main(String[] args) throws Exception {
        final Server server = new Server();
        server.start(args.length > 0 ? args[0] : System.getProperty("user.dir"));
        // The hook is added only after start returns, so a start that throws leaves no hook to run
        // stop.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }, "ServerShutdown"));
    }

    public void start(String home) throws Exception {
        ResourceIOUtils.setHome(home);
        // Logs the resolved real path of the home, not the raw argument.
        FineLoggerFactory.getLogger().info("resource home {}", ResourceIOUtils.getRealPath(""));
        if (FineClusterConfig.getInstance().isCluster()) {
            cluster = new JChannelCluster();
            ClusterBridge.install(cluster);
        } else {
            ClusterBridge.install(new StandaloneCluster());
        }
        // An unreachable state service does not stop the start; it only sets the crash flag that
        // StateServiceHealthHelper exposes.
        if (!DetectorUtils.build(StateServerConfig.getInstance().getType()).testConnection()) {
            StateServiceHealthHelper.getInstance().setCrash(true);
        }

        assistActivator = new ClusterAssistActivator();
        webSocketActivator = new WebSocketActivator();
        // Both activators are prepared before either of them starts.
        assistActivator.prepare();
        webSocketActivator.prepare();
        assistActivator.start();
        webSocketActivator.start();
        // joined only now, so that AfterApproach reaches the activators
        if (cluster != null) {
            cluster.start();
            ResourceSyncCluster.getInstance().start();
        }

        // Detectors are registered only after the cluster has been joined and the state service
        // tested.
        clinic = new DefaultHealthClinic(new HealthDetectorAggregate());
        clinic.registerActiveDetector(new StateServiceHealthDetector());
        clinic.registerActiveDetector(new ClusterMemberHealthDetector());

        updateController = new FineUpdateController();
        updateController.start();
        FineLoggerFactory.getLogger().info("server started in {} mode", cluster == null ? "standalone" : "cluster");
    }

    /**
     * Stops in reverse of start: the update controller and scheduled jobs first, then the health
     * clinic, then the cluster, and the activators last in the reverse of their start order.
     */
    public void stop() {
        updateController.stop();
        ScheduleJobManager.getInstance().shutdown();
        clinic.stop();
        if (cluster != null) {
            // Resource sync is stopped before leaving the cluster, mirroring its start after the
            // join.
            ResourceSyncCluster.getInstance().stop();
            cluster.stop();
        }
        webSocketActivator.stop();
        assistActivator.stop();
        FineLoggerFactory.getLogger().info("server stopped");
    }
}
