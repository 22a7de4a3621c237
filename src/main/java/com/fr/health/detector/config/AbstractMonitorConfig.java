/*
 * Base configuration holding two persisted monitor intervals, each wrapped in a Conf holder and
 * exposed through getters and setters.
 */
package com.fr.health.detector.config;

import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public abstract class AbstractMonitorConfig extends DefaultConfiguration {
    /**
     * Default 6. The health recorder passes it as a count of hours to its per-module message
     * frequency limit.
     */
    @Identifier("messageInterval")
    private Conf<Long> messageInterval = Holders.simple(6L);

    @Identifier("detectorInterval")
    private Conf<Integer> detectorInterval = Holders.simple(30);

    public Long getMessageInterval() {
        return messageInterval.get();
    }

    public void setMessageInterval(Long messageInterval) {
        this.messageInterval.set(messageInterval);
    }

    public Integer getDetectorInterval() {
        return detectorInterval.get();
    }

    public void setDetectorInterval(Integer detectorInterval) {
        this.detectorInterval.set(detectorInterval);
    }

    @Override
    public AbstractMonitorConfig clone() throws CloneNotSupportedException {
        // super.clone copies only the holder references, so each holder is cloned and the copy
        // gets its own holders.
        AbstractMonitorConfig cloned = (AbstractMonitorConfig) super.clone();
        cloned.messageInterval = (Conf<Long>) this.messageInterval.clone();
        cloned.detectorInterval = (Conf<Integer>) this.detectorInterval.clone();
        return cloned;
    }
}
