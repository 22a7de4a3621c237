/*
 * Schedules cluster jobs on one shared thread and keeps each job's future under its job key, so a
 * key is scheduled at most once and can be cancelled later. The interval is read when the job is
 * added, so the job's initAfterDB must have run first. An interval of zero or less makes
 * scheduleWithFixedDelay throw IllegalArgumentException. Every method locks the instance, which
 * guards the map.
 */
package com.fr.cluster.engine.assist.monitor.schedule;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.assist.monitor.ClusterScheduleJob;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;
import org.quartz.JobKey;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the cluster jobs of this node, one schedule per job key.
 */
public class ClusterScheduleJobExecutor {

    private static final ClusterScheduleJobExecutor INSTANCE = new ClusterScheduleJobExecutor();

    /**
     * A single thread runs all the jobs in turn, so one slow run delays the others.
     */
    private final ScheduledExecutorService service = Executors.newScheduledThreadPool(1, new NamedThreadFactory("ClusterScheduleJob", true));
    private final Map<JobKey, ScheduledFuture<?>> jobs = new HashMap<JobKey, ScheduledFuture<?>>();

    public static ClusterScheduleJobExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * The job runs now and then every interval; a job whose key is already scheduled keeps its
     * schedule.
     */
    public synchronized void addScheduleJob(final ClusterScheduleJob job) {
        if (jobs.containsKey(job.getJobKey())) {
            FineLoggerFactory.getLogger().warn("cluster job {} is already scheduled", job.getJobKey());
            return;
        }
        jobs.put(job.getJobKey(), service.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The catch keeps the schedule alive: an exception escaping a fixed-delay task
                // would cancel all of that task's later runs.
                try {
                    job.run();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }, 0, job.getInterval(), TimeUnit.SECONDS));
        FineLoggerFactory.getLogger().info("cluster job {} runs every {}s", job.getJobKey(), job.getInterval());
    }

    /**
     * Cancels only when the view lists at most one node. cancel(false) lets a run already in
     * progress finish.
     */
    public synchronized void removeJobIfClusterOnlyOneMember(String name, String group) {
        if (ClusterBridge.getView().listNodes().size() > 1) {
            return;
        }
        // The key is rebuilt from name and group and matches by both, so the group must be the
        // job's own, cluster_monitor.
        ScheduledFuture<?> future = jobs.remove(new JobKey(name, group));
        if (future != null) {
            future.cancel(false);
            FineLoggerFactory.getLogger().info("cluster job {}.{} removed", group, name);
        }
    }

    public synchronized boolean isScheduled(JobKey key) {
        return jobs.containsKey(key);
    }
}
