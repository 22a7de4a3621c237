/*
 * Wires cluster-assist work into the module lifecycle: prepare registers scheduled jobs under two
 * keys, and start reads them back with findMutable and hands them to ClusterScheduleJobExecutor.
 * Jobs under PERVASIVE_TASK_KEY are scheduled directly in start; jobs under KEY, the master-node
 * extension and the node-left crash listener wait for the AfterApproach event. A VIEW_CHANGED
 * listener records the node count into the config export info. start finds only the jobs that
 * prepare has already added.
 */
package com.fr.cluster.engine.assist;

import com.fr.analysis.export.ConfigExportManager;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.event.ClusterLifecycle;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.assist.monitor.ClusterMonitorKey;
import com.fr.cluster.engine.assist.monitor.ClusterScheduleJob;
import com.fr.cluster.engine.assist.monitor.impl.crash.ClusterCrashMonitor;
import com.fr.cluster.engine.assist.monitor.schedule.ClusterScheduleJobExecutor;
import com.fr.cluster.engine.assist.monitor.schedule.redis.cluster.RedisClusterNodeLeftJob;
import com.fr.cluster.engine.assist.monitor.schedule.time.ClusterTimeConsistenceJob;
import com.fr.cluster.engine.assist.record.FineClusterRecord;
import com.fr.cluster.extension.ClusterExtensionLoader;
import com.fr.cluster.extension.MasterNodeExtension;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.general.DateUtils;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.log.message.ConfEntityMessage;
import com.fr.module.Activator;
import com.fr.module.StableKey;
import com.fr.module.extension.Prepare;

import java.util.Date;

public class ClusterAssistActivator extends Activator implements Prepare {

    /**
     * Timestamp pattern for the export-info key, e.g. 20240105093000 style digits from year down
     * to second.
     */
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";

    public ClusterAssistActivator() {
    }

    @Override
    public void start() {
        // 节点加入集群后的处理
        listenEvent(ClusterLifecycle.AfterApproach, new Listener<ClusterNode>() {
            // Runs on every AfterApproach event, so each occurrence loads the extension again,
            // registers one more NODE_LEFT listener and reschedules the KEY jobs.
            @Override
            public void on(Event event, ClusterNode param) {
                // 集群加载master节点插件
                ClusterExtensionLoader.getInstance().load(new MasterNodeExtension());
                // 监听节点异常退出
                addCrashExceptionReminder();
                // 添加集群定时任务
                addClusterScheduleJobs(ClusterMonitorKey.KEY);
            }
        });
        // 添加集群普遍任务
        addClusterScheduleJobs(ClusterMonitorKey.PERVASIVE_TASK_KEY);
        // 集群变化监听事件
        listenEvent(ClusterViewEvent.VIEW_CHANGED, new Listener<ClusterView>() {
            // The key joins FineClusterRecord's node count with the current timestamp, while the
            // stored value is the size of ClusterBridge's current view; the two counts come from
            // different sources.
            @Override
            public void on(Event event, ClusterView param) {
                //存储集群分析文件配置信息
                ConfigExportManager.getInstance().addExtraInfo(FineClusterRecord.getInstance()
                                .combine(FineClusterRecord.getInstance().getNodeCount(), DateUtils.getDate2Str(DATE_FORMAT, new Date()))
                        , String.valueOf(ClusterBridge.getView().listNodes().size()));
            }
        });
    }

    @Override
    public void stop() {
        // Outside cluster mode nothing is undone; in cluster mode with, say, three nodes, stop
        // leaves the extension and KEY jobs for the others.
        if (ClusterBridge.isClusterMode() && ClusterBridge.getView().listNodes().size() <= 1) {
            // 集群当前节点数为自身节点，2个以上的时候不应移除
            ClusterExtensionLoader.getInstance().unLoad();
            removeClusterScheduleJobs();
        }
    }

    private void addCrashExceptionReminder() {
        //监听到节点退出的事件之后，进行提醒
        listenEvent(ClusterViewEvent.NODE_LEFT, new Listener<ClusterNode>() {
            @Override
            public void on(Event event, ClusterNode node) {
                // A new monitor is created for each departed node.
                new ClusterCrashMonitor().monitor(node);
            }
        });
    }

    /**
     * 初始化并添加指定key下注册的定时任务
     */
    private void addClusterScheduleJobs(StableKey<ClusterScheduleJob> key) {
        // Each job is initialised first, then removal by its name and group is attempted before it
        // is added under that same name and group.
        for (ClusterScheduleJob job : findMutable(key)) {
            job.initAfterDB();
            ClusterScheduleJobExecutor.getInstance().removeJobIfClusterOnlyOneMember(job.getJobKey().getName(), job.getJobKey().getGroup());
            ClusterScheduleJobExecutor.getInstance().addScheduleJob(job);
        }
    }

    private void removeClusterScheduleJobs() {
        // Only KEY jobs are removed; PERVASIVE_TASK_KEY jobs added at start are left in place.
        for (ClusterScheduleJob job : findMutable(ClusterMonitorKey.KEY)) {
            ClusterScheduleJobExecutor.getInstance().removeJobIfClusterOnlyOneMember(job.getJobKey().getName(), job.getJobKey().getGroup());
        }
    }


    /**
     * Runs the registrations that start and stop later read through findMutable; one job instance
     * is built per key here and reused.
     */
    @Override
    public void prepare() {
        //先注册智能分析部分的beans
        this.addMutable(MetricKey.KEY, ConfEntityMessage.class);
        //时间一致性监测的定时任务
        this.addMutable(ClusterMonitorKey.KEY, ClusterTimeConsistenceJob.build());
        //普遍任务：redis集群节点退出任务
        this.addMutable(ClusterMonitorKey.PERVASIVE_TASK_KEY, RedisClusterNodeLeftJob.build());
    }
}
