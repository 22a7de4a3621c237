/*
 * Periodically probes the state service by reading one fixed key from one fixed table, and records
 * the module's health as HEALTH or DEATH with the module health recorder. loopHealthDetect starts
 * a one-thread scheduler that calls activeHealthDetect once per detector interval. Any exception
 * from a probe leads to activeHealthFix, which sends a crash reminder only when the rate limiter
 * for LIMITER_NAME_SPACE allows it. A successful probe calls resetStandaloneFreqCheck on that same
 * namespace. stopLoopHealthDetect clears runFlag and shuts the scheduler down, after which
 * loopHealthDetect can build a new one.
 */
package com.fr.store.health;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.FineHealthDetails;
import com.fr.cluster.engine.assist.monitor.message.template.ClusterMessageTemplate;
import com.fr.cluster.engine.member.health.AbstractHealthDetectorClient;
import com.fr.cluster.engine.member.persistence.NodePersistenceUtils;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.health.assist.MessageCallLimiterUtils;
import com.fr.health.detector.HealthClientMan;
import com.fr.health.detector.impl.DefaultHealthClientMan;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.store.StateHubManager;
import com.fr.store.StateServerConfig;
import com.fr.store.assist.StateServiceHealthHelper;
import com.fr.store.detector.utils.DetectorUtils;
import com.fr.store.health.config.StateServiceHealthConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StateServiceHealthDetector extends AbstractHealthDetectorClient {

    /**
     * The probe reads DETECTOR_KEY from this table and discards the value; only whether the read
     * throws, or finishes in time, matters.
     */
    private static final String DETECTOR_TABLE = "state_service_health_table";
    private static final String DETECTOR_KEY = "state_service_health_test";
    /**
     * Shared by the limiter check in activeHealthFix and the reset after a successful probe, so
     * both act on the same limiter state.
     */
    private static final String LIMITER_NAME_SPACE = "state_service_limiter_namespace";

    /**
     * Set only after the task is scheduled, so a second loopHealthDetect call returns early
     * instead of creating another scheduler.
     */
    private boolean runFlag;
    private ScheduledExecutorService monitorService = null;

    public StateServiceHealthDetector() {
        super();
    }


    @Override
    public void loopHealthDetect() {
        if (runFlag) {
            return;
        }
        // One thread means probes never overlap: with scheduleAtFixedRate, a run that outlasts the
        // interval delays the next run rather than running beside it.
        monitorService = Executors.newScheduledThreadPool(1, new NamedThreadFactory("StateServiceHealthMonitorSchedule", true));
        // The initial delay equals the interval, so with the default of 60 the probes run at 60s,
        // 120s and so on, not at once. The interval is read only here, so a changed value applies
        // after a stop and restart.
        monitorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Catching here is needed: an exception escaping run() would cancel every later
                // run of a scheduleAtFixedRate task.
                try {
                    activeHealthDetect();
                } catch (Exception e) {
                    activeHealthFix();
                    FineLoggerFactory.getLogger().error(e, e.getMessage());
                }
            }
        }, StateServiceHealthConfig.getInstance().getDetectorInterval(), StateServiceHealthConfig.getInstance().getDetectorInterval(), TimeUnit.SECONDS);
        runFlag = true;
    }

    @Override
    public void stopLoopHealthDetect() {
        // shutdown() lets a probe already in progress finish but schedules no further runs.
        this.runFlag = false;
        if (monitorService != null && !this.monitorService.isShutdown()) {
            this.monitorService.shutdown();
        }
    }


    @Override
    public void activeHealthDetect() {
        try {
            // For the standalone type there is no probe and no health record update at all.
            if ("standalone".equals(StateServerConfig.getInstance().getType())) {
                return;
            }
            if (StateServiceHealthHelper.getInstance().isCrash()) {
                FineModuleHealthFactory.getRecorder().updateHealthInfo(FineHealthDetails.Type.StateServiceModule, FineHealthDetails.Level.DEATH,
                        "state service module startup failed", FineHealthDetails.Priority.DANGER);
                // The outer catch below also catches this, overwrites the record with its own
                // DEATH message, and rethrows it wrapped.
                throw new RuntimeException("state service module startup failed");
            } else {
                // The caller waits on this latch until call() has begun on the worker thread, so
                // the timeout below counts only the read, not thread startup.
                final CountDownLatch count = new CountDownLatch(1);
                // A new executor for each probe, so a read still hanging from an earlier probe
                // cannot hold up this one.
                ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory("StateServiceHealthDetectThread"));
                try {
                    FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            count.countDown();
                            try {
                                StateHubManager.applyForService(DETECTOR_TABLE).get(DETECTOR_KEY);
                            } catch (Exception e) {
                                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                                return false;
                            }
                            return true;
                        }
                    });
                    // task is itself the FutureTask, so task.get below sees its result even though
                    // submit wraps it again.
                    service.submit(task);
                    count.await();
                    // A false result (the read threw) and a timeout both end up in the catch
                    // below. shutdownNow() interrupts a read still running after a timeout.
                    if (!task.get(StateServiceHealthConfig.getInstance().getResponseTimeout(), TimeUnit.SECONDS)) {
                        throw new IllegalStateException("StateHubManager get timeout");
                    }
                } catch (Exception e) {
                    // Any failure of the read path, including an interrupted await, falls back to
                    // a direct connection test for the configured type; if that test passes, the
                    // probe still ends as HEALTH.
                    FineLoggerFactory.getLogger().info("StateHubManager get timeout, try to test connection again");
                    if (!DetectorUtils.build(StateServerConfig.getInstance().getType()).testConnection()) {
                        throw new RuntimeException("fail to test connect state service");
                    }
                } finally {
                    service.shutdownNow();
                }
                // Reached only when the read succeeded in time or the fallback connection test
                // passed.
                MessageCallLimiterUtils.resetStandaloneFreqCheck(LIMITER_NAME_SPACE, TimeUnit.HOURS,
                        StateServiceHealthConfig.getInstance().getMessageInterval());
                FineModuleHealthFactory.getRecorder().updateHealthInfo(FineHealthDetails.Type.StateServiceModule, FineHealthDetails.Level.HEALTH,
                        "all right", FineHealthDetails.Priority.DANGER);
            }

        } catch (Exception e) {
            // Catches both the crash case and a failed connection test; the rethrow reaches the
            // scheduler's run(), which then calls activeHealthFix.
            FineModuleHealthFactory.getRecorder().updateHealthInfo(FineHealthDetails.Type.StateServiceModule, FineHealthDetails.Level.DEATH,
                    "state service cannot provide effective service", FineHealthDetails.Priority.DANGER);
            throw new RuntimeException("the actively detecting thread found that the state service could not provide work properly", e);
        }
    }


    @Override
    public void activeHealthFix() {
        // Returns without informing when the limiter refuses the call for this namespace within
        // the message interval, counted in hours.
        if (!MessageCallLimiterUtils.callStandaloneFreqCheck(LIMITER_NAME_SPACE, TimeUnit.HOURS, StateServiceHealthConfig.getInstance().getMessageInterval())) {
            return;
        }
        inform();
    }

    @Override
    public FineHealthDetails.Type key() {
        return FineHealthDetails.Type.StateServiceModule;
    }

    @Override
    public HealthClientMan man() {
        // A new DefaultHealthClientMan on every call.
        return new DefaultHealthClientMan();
    }

    /**
     * Message parameters in order: the current node name, taken from the cluster view in cluster
     * mode and from persisted node data otherwise, then the module type name and the state server
     * type joined by a space.
     */
    private void inform() {
        List<String> param = new ArrayList<String>();
        if (ClusterBridge.isClusterMode()) {
            param.add(ClusterBridge.getView().getCurrent().getName());
        } else {
            param.add(NodePersistenceUtils.findCurrentNodeName());
        }
        param.add(FineHealthDetails.Type.StateServiceModule.name() + " " + StateServerConfig.getInstance().getType());
        inform(ClusterMessageTemplate.State_Service_CRASH_REMINDER_ID.getId(), param);
    }
}
