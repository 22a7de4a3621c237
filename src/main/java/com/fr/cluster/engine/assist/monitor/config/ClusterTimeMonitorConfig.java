/*
 * Time-consistency monitor settings kept as persisted Conf holders with defaults, reached through
 * a lazily fetched instance from ConfigContext. It extends the health-detector
 * AbstractMonitorConfig, not the same-named class in this package. detectorInterval is declared
 * again here with default 6, and the overridden getter and setter read and write this class's
 * holder. clone copies every holder declared here after super.clone so the copy does not share
 * them with the original.
 */
package com.fr.cluster.engine.assist.monitor.config;

import com.fr.config.ConfigContext;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ClusterTimeMonitorConfig extends com.fr.health.detector.config.AbstractMonitorConfig {

    @Identifier("sumCount")
    private Conf<Integer> sumCount = Holders.simple(3);
    @Identifier("permitCount")
    private Conf<Integer> permitCount = Holders.simple(1);
    @Identifier("permitError")
    private Conf<Long> permitError = Holders.simple(10000L);
    @Identifier("timeDeviation")
    private Conf<Long> timeDeviation = Holders.<Long>simple(0L);
    /**
     * The overridden accessors below use this holder, so its default of 6 is what
     * getDetectorInterval returns.
     */
    @Identifier("detectorInterval")
    private Conf<Integer> detectorInterval = Holders.<Integer>simple(6);

    /**
     * volatile makes the assigned instance visible to other threads once set.
     */
    private volatile static ClusterTimeMonitorConfig instance;

    public static ClusterTimeMonitorConfig getInstance() {
        // ConfigContext is asked only while no instance is cached; later calls return the cached
        // one.
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ClusterTimeMonitorConfig.class);
        }
        return instance;
    }

    public ClusterTimeMonitorConfig() {

    }

    public Integer getSumCount() {
        return sumCount.get();
    }

    public void setSumCount(Integer sumCount) {
        this.sumCount.set(sumCount);
    }

    public Integer getPermitCount() {
        return permitCount.get();
    }

    public void setPermitCount(Integer permitCount) {
        this.permitCount.set(permitCount);
    }

    public Long getPermitError() {
        return permitError.get();
    }

    public void setPermitError(Long permitError) {
        this.permitError.set(permitError);
    }

    public Long getTimeDeviation() {
        return timeDeviation.get();
    }

    public void setTimeDeviation(Long timeDeviation) {
        this.timeDeviation.set(timeDeviation);
    }

    @Override
    public Integer getDetectorInterval() {
        return detectorInterval.get();
    }

    @Override
    public void setDetectorInterval(Integer detectorInterval) {
        this.detectorInterval.set(detectorInterval);
    }

    @Override
    public ClusterTimeMonitorConfig clone() throws CloneNotSupportedException {
        ClusterTimeMonitorConfig cloned = (ClusterTimeMonitorConfig) super.clone();
        // detectorInterval is copied here too, as it is this class's own holder.
        cloned.sumCount = (Conf) sumCount.clone();
        cloned.permitCount = (Conf) permitCount.clone();
        cloned.permitError = (Conf) permitError.clone();
        cloned.timeDeviation = (Conf) timeDeviation.clone();
        cloned.detectorInterval = (Conf) detectorInterval.clone();

        return cloned;
    }
}
