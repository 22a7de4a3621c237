/*
 * Schedules a job that runs the launch update tasks, in the same group as the clear job. run
 * registers LaunchTaskJob only when clearIfExist returns true, with a trigger that starts at 23:00
 * today and repeats every 24 hours. On firing, the job makes sure the update unit exists and runs
 * each launch task from the loader through before, execute and finish. When every task completes,
 * it removes its own job, so the daily repeat does not run the tasks again.
 */
package com.fr.update.runner;

import com.fr.cluster.core.ClusterNode;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import com.fr.update.ResourceUpdateBridge;
import com.fr.update.base.FineUpdateUnit;
import com.fr.update.task.UpdateTask;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LaunchTaskRunner extends ScheduleTaskRunner {

    public static final String LAUNCH_DESCRIPTION = "launch update task";
    public static final String JOB_NAME = "localTask";

    public LaunchTaskRunner() {

    }

    @Override
    public void run() {
        // Uses ClearTaskRunner's group with a different name, so the two jobs have distinct keys.
        JobKey jobKey = new JobKey(JOB_NAME, ClearTaskRunner.JOB_GROUP);
        if (clearIfExist(jobKey)) {
            Calendar cal = Calendar.getInstance();
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 23, 0, 0);
            TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
            triggerBuilder.forJob(jobKey);
            triggerBuilder.withIdentity(JOB_NAME, ClearTaskRunner.JOB_GROUP).
                    startAt(new Date(cal.getTime().getTime()));
            SimpleScheduleBuilder simpleScheduleBuilder = SimpleScheduleBuilder.simpleSchedule();
            simpleScheduleBuilder.withMisfireHandlingInstructionNextWithExistingCount();
            // The builder only records its settings until build, so setting repeat before the
            // interval gives the same schedule as in ClearTaskRunner.
            simpleScheduleBuilder.repeatForever();
            simpleScheduleBuilder.withIntervalInHours(24);
            triggerBuilder.withSchedule(simpleScheduleBuilder);
            ScheduleJobManager.getInstance().addJob(JOB_NAME, ClearTaskRunner.JOB_GROUP, LAUNCH_DESCRIPTION, LaunchTaskJob.class, triggerBuilder.build(), new JobDataMap());
        }
    }


    public static class LaunchTaskJob extends FineScheduleJob {

        @Override
        public void run(JobExecutionContext context, ClusterNode node) throws Exception {
            FineUpdateUnit.makeIfAbsent();
            //初始化此版本中要运行的task
            List<UpdateTask> tasks = ResourceUpdateBridge.getInstance().getLoader().launchTasks();
            // Tasks run strictly in list order, each through its three phases. An exception from
            // any phase leaves the loop and skips the removal below, so the trigger stays and
            // fires again a day later.
            for (UpdateTask task : tasks) {
                task.before();
                task.execute();
                task.finish();
            }
            JobKey jobKey = context.getJobDetail().getKey();
            // Deletes this job by its own key, which makes a successful pass a one-time run.
            ScheduleJobManager.getInstance().removeJob(jobKey.getName(), jobKey.getGroup());

        }
    }
}
