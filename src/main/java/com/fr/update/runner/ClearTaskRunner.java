/*
 * Registers a daily Quartz job that clears the update unit. run builds the job key and, only when
 * clearIfExist returns true for it, schedules ClearTaskJob with a trigger that starts at 02:00
 * today and repeats every 24 hours forever. Each firing of the job calls
 * FineUpdateUnit.makeIfAbsent() and then delete() on the result.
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
import com.fr.update.base.FineUpdateUnit;

import java.util.Calendar;
import java.util.Date;

public class ClearTaskRunner extends ScheduleTaskRunner {
    public static final String LAUNCH_DESCRIPTION = " clear cache task";
    public static final String JOB_NAME = "clearTask";
    public static final String JOB_GROUP = "updateTask";

    public ClearTaskRunner() {

    }


    @Override
    public void run() {
        JobKey jobKey = new JobKey(JOB_NAME, JOB_GROUP);
        if (clearIfExist(jobKey)) {
            Calendar cal = Calendar.getInstance();
            // Keeps today's date and sets the time to 02:00:00, leaving milliseconds as they were;
            // if run happens at 14:30, the start time is already in the past.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 2, 0, 0);
            TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
            triggerBuilder.forJob(jobKey);
            triggerBuilder.withIdentity(JOB_NAME, JOB_GROUP).
                    startAt(new Date(cal.getTime().getTime()));
            SimpleScheduleBuilder simpleScheduleBuilder = SimpleScheduleBuilder.simpleSchedule();
            // When the start time has already passed, Quartz treats it as a misfire and this rule
            // moves to the next 24-hour slot instead of firing at once, so a 14:30 run fires first
            // at 02:00 the next day.
            simpleScheduleBuilder.withMisfireHandlingInstructionNextWithExistingCount();
            simpleScheduleBuilder.withIntervalInHours(24);
            simpleScheduleBuilder.repeatForever();
            triggerBuilder.withSchedule(simpleScheduleBuilder);
            // The job reads no parameters, so an empty data map is enough.
            ScheduleJobManager.getInstance().addJob(JOB_NAME, JOB_GROUP, LAUNCH_DESCRIPTION, ClearTaskRunner.ClearTaskJob.class, triggerBuilder.build(), new JobDataMap());
        }
    }

    public static class ClearTaskJob extends FineScheduleJob {

        @Override
        public void run(JobExecutionContext context, ClusterNode node) throws Exception {
            FineUpdateUnit.makeIfAbsent().delete();
        }
    }
}
