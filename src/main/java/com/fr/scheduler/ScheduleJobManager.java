/*
 * addJob builds a Quartz job from its class, name, group, description and data, schedules it with
 * the trigger and logs the next fire time; removeJob deletes it and checks it is gone. Both reach
 * the scheduler through getScheduler, which creates and starts it under the instance lock on first
 * use. shutdown stops it and clears the field, so a later call builds a fresh scheduler, and jobs
 * held only in memory go with the old one.
 */
package com.fr.scheduler;

import com.fr.log.FineLoggerFactory;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

import java.util.Date;
import java.util.Properties;

/**
 * Schedules jobs in one in-memory Quartz scheduler, made and started on first use.
 */
public class ScheduleJobManager {

    private static final ScheduleJobManager INSTANCE = new ScheduleJobManager();

    private Scheduler scheduler;

    public static ScheduleJobManager getInstance() {
        return INSTANCE;
    }

    private ScheduleJobManager() {
    }

    public synchronized Scheduler getScheduler() throws SchedulerException {
        if (scheduler == null) {
            Properties props = new Properties();
            props.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "FineScheduler");
            // The RAM job store keeps jobs in this process only, and two worker threads cap how
            // many jobs run at once.
            props.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
            props.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, "org.quartz.simpl.SimpleThreadPool");
            props.setProperty("org.quartz.threadPool.threadCount", "2");
            scheduler = new StdSchedulerFactory(props).getScheduler();
            // Started before returning, so jobs fire as soon as they are scheduled.
            scheduler.start();
        }
        return scheduler;
    }

    public void addJob(String name, String group, String description, Class<? extends Job> jobClass,
                       Trigger trigger, JobDataMap dataMap) {
        try {
            Date now = new Date();
            // Quartz rejects a job whose name and group already exist; that lands in the catch and
            // is only logged.
            Date first = getScheduler().scheduleJob(JobBuilder.newJob(jobClass).withIdentity(name, group)
                    .withDescription(description).usingJobData(dataMap).build(), trigger);
            // A start already past is a misfire: the trigger then fires at its next slot after now.
            Date next = first.before(now) ? trigger.getFireTimeAfter(now) : first;
            FineLoggerFactory.getLogger().info("schedule job {}.{} ({}), next fire at {}", group, name, description, next);
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e, "schedule job {}.{} failed", group, name);
        }
    }

    /**
     * Removes the job and its triggers; true when no such job is left.
     */
    public boolean removeJob(String name, String group) {
        JobKey key = new JobKey(name, group);
        try {
            // deleteJob returning false for a missing job does not matter: the existence check
            // makes removing an absent job return true.
            getScheduler().deleteJob(key);
            return !getScheduler().checkExists(key);
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e, "remove job {}.{} failed", group, name);
            return false;
        }
    }

    /**
     * Shares the instance lock with getScheduler, so a shutdown and a lazy creation never
     * interleave.
     */
    public synchronized void shutdown() {
        if (scheduler != null) {
            try {
                // Quartz's plain shutdown does not wait for running jobs to finish.
                scheduler.shutdown();
            } catch (SchedulerException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            scheduler = null;
        }
    }
}
