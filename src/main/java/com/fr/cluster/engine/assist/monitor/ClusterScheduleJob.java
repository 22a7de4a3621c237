package com.fr.cluster.engine.assist.monitor;

import com.fr.health.detector.config.AbstractMonitorConfig;
import org.quartz.JobKey;

/**
 * A job that ClusterScheduleJobExecutor runs every detectorInterval seconds of its settings.
 */
public abstract class ClusterScheduleJob implements Runnable {

    private static final String GROUP = "cluster_monitor";

    private final JobKey jobKey;
    private int interval;

    protected ClusterScheduleJob(String name) {
        this.jobKey = new JobKey(name, GROUP);
    }

    /**
     * Reads the interval, once the settings can be read.
     */
    public void initAfterDB() {
        interval = config().getDetectorInterval();
    }

    protected abstract AbstractMonitorConfig config();

    public JobKey getJobKey() {
        return jobKey;
    }

    public int getInterval() {
        return interval;
    }
}
