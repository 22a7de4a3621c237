/*
 * Holds the two settings of the state service health detector, the probe interval and the read
 * response timeout, both used in seconds by the detector, with starting values 60 and 30. The
 * single instance is looked up lazily from ConfigContext on the first getInstance call.
 */
package com.fr.store.health.config;

import com.fr.config.ConfigContext;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.health.detector.config.AbstractMonitorConfig;

public class StateServiceHealthConfig extends AbstractMonitorConfig {
    private static volatile StateServiceHealthConfig instance;

    public static StateServiceHealthConfig getInstance() {
        // There is no lock: two threads arriving together may both call getConfigInstance, and the
        // volatile field keeps the last assignment.
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(StateServiceHealthConfig.class);
        }
        return instance;
    }

    /**
     * Identifier gives the stored key for each setting.
     */
    @Identifier("detectorInterval")
    private Conf<Integer> detectorInterval = Holders.simple(60);
    @Identifier("responseTimeout")
    private Conf<Integer> responseTimeout = Holders.simple(30);


    @Override
    public Integer getDetectorInterval() {
        return detectorInterval.get();
    }

    @Override
    public void setDetectorInterval(Integer detectorInterval) {
        this.detectorInterval.set(detectorInterval);
    }

    public Integer getResponseTimeout() {
        return responseTimeout.get();
    }

    public void setResponseTimeout(Integer responseTimeout) {
        this.responseTimeout.set(responseTimeout);
    }

    @Override
    public StateServiceHealthConfig clone() throws CloneNotSupportedException {
        StateServiceHealthConfig stateServiceHealthConfig = (StateServiceHealthConfig) super.clone();
        // Replaces the two holder fields on the copy with clones of this instance's holders,
        // rather than keeping what super.clone() copied.
        stateServiceHealthConfig.detectorInterval = (Conf<Integer>) detectorInterval.clone();
        stateServiceHealthConfig.responseTimeout = (Conf<Integer>) responseTimeout.clone();
        return stateServiceHealthConfig;
    }
}
