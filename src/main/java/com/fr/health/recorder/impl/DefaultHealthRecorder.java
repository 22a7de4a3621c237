/*
 * Records module health through a ModuleHealthUpdater and reads the current details back from it.
 * infoFreq resets a per-module standalone message limiter when incoming details are new. For fatal
 * deaths it sends a localized reminder to the message pool, but only when the limiter allows.
 */
package com.fr.health.recorder.impl;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.health.assist.MessageCallLimiterUtils;
import com.fr.health.detector.config.DefaultHealMonitorConfig;
import com.fr.health.recorder.FineHealthRecorder;
import com.fr.health.recorder.updater.ModuleHealthUpdater;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class DefaultHealthRecorder implements FineHealthRecorder {

    private ModuleHealthUpdater updater = null;
    private static final String MODULE_HEALTH_REMINDER_ID = "Fine-Core_Cluster_Reminder_Module_Health";
    /**
     * Placeholder keys for the node and module in the phone payload.
     */
    private static final String NODE_ID = "#node_id#";
    private static final String MODULE_ID = "#module_id#";

    public DefaultHealthRecorder(ModuleHealthUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void updateHealthInfo(FineHealthDetails.Type key, FineHealthDetails.Level level, String data) {
        // Both update methods pass straight through to the updater.
        updater.updateHealthInfo(key, level, data);
    }

    @Override
    public void updateHealthInfo(FineHealthDetails.Type key, FineHealthDetails.Level level, String data, FineHealthDetails.Priority priority) {
        updater.updateHealthInfo(key, level, data, priority);
    }

    @Override
    public FineHealthDetails[] getHealthDetails() {
        return updater.getHealthAggregate().getHealthDetails();
    }

    @Override
    public void stop() {
    }

    @Override
    public void infoFreq(String msg, FineHealthDetails fineHealthDetails) {
        try {
            // Details that equal no current entry count as changed. The reset uses the configured
            // message interval in hours, by default 6.
            if (!Arrays.asList(updater.getHealthAggregate().getHealthDetails()).contains(fineHealthDetails)) {
                //healthDetails发生变化则重置单机模式下的频率控制
                MessageCallLimiterUtils.resetStandaloneFreqCheck(fineHealthDetails.moduleType().name(), TimeUnit.HOURS, DefaultHealMonitorConfig.getInstance().getMessageInterval());
            }
            //模块出现影响全局的故障
            boolean isFatal = fineHealthDetails.getLevel() == FineHealthDetails.Level.DEATH && fineHealthDetails.getPriority() == FineHealthDetails.Priority.FATAL;
            // Both conditions are required, so a DEATH entry with a lower priority sends nothing.
            if (isFatal) {
                informFreq(fineHealthDetails);
            }
        } catch (Exception e) {
            // Any failure is only logged, so callers never see an exception from this method.
            FineLoggerFactory.getLogger().error(e, e.getMessage());
        }
    }

    private void informFreq(FineHealthDetails health) {
        //对同一种故障，单机模式下通知频率不能低于默认频率
        if (!MessageCallLimiterUtils.callStandaloneFreqCheck(health.moduleType().name(), TimeUnit.HOURS, DefaultHealMonitorConfig.getInstance().getMessageInterval())) {
            return;
        }
        inform(health);

    }

    private void inform(FineHealthDetails health) {
        // Node and module name fill the localized reminder text. The second argument is an empty
        // string.
        BaseMessage message = BaseMessage.createBaseMessage(InterProviderFactory.getProvider().getLocText(MODULE_HEALTH_REMINDER_ID, health.getNode(), health.moduleType().name()), "");
        JSONObject data = JSONObject.create();
        data.put(NODE_ID, health.getNode());
        data.put(MODULE_ID, health.moduleType().name());
        message.setPhoneJSONObject(data);
        // Hands the message to the shared pool, which does the delivery.
        BaseMessagePoolImpl.getInstance().insertMessage(message);
    }
}
