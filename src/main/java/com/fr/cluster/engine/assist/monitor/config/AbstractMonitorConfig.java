/*
 * Base configuration holding two persisted settings, messageInterval with default 6 and
 * detectorInterval with default 30, each in a Conf holder saved under its @Identifier name.
 * Getters and setters read and write through the holders. clone replaces both holders with clones
 * after super.clone, so the copy gets its own holders rather than the original's and a set on one
 * does not reach the other.
 */
package com.fr.cluster.engine.assist.monitor.config;

import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * @描述 相关配置
 */
public abstract class AbstractMonitorConfig extends DefaultConfiguration {

    @Identifier("messageInterval")
    private Conf<Long> messageInterval = Holders.simple(6L);
    @Identifier("detectorInterval")
    private Conf<Integer> detectorInterval = Holders.simple(30);

    public AbstractMonitorConfig() {
    }

    public Long getMessageInterval() {
        return this.messageInterval.get();
    }

    public void setMessageInterval(Long messageInterval) {
        this.messageInterval.set(messageInterval);
    }

    public Integer getDetectorInterval() {
        return this.detectorInterval.get();
    }

    public void setDetectorInterval(Integer detectorInterval) {
        this.detectorInterval.set(detectorInterval);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractMonitorConfig cloned = (AbstractMonitorConfig) super.clone();
        cloned.messageInterval = (Conf) messageInterval.clone();
        cloned.detectorInterval = (Conf) detectorInterval.clone();
        return cloned;
    }
}
