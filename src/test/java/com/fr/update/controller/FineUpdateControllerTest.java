/*
 * Checks that FineUpdateController.start registers a launch job and a clear job in the scheduler's
 * group, and what those jobs do. With the update jar present, the launch job next fires at hour 23
 * and the clear job at hour 2. Triggering launch installs f.txt into web/x, and triggering clear
 * removes the update folder. Without the jar, start unpacks nothing but still schedules the launch
 * job.
 */
package com.fr.update.controller;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.update.base.FineUpdateUnitTest;
import com.fr.update.runner.ClearTaskRunner;
import com.fr.update.runner.LaunchTaskRunner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FineUpdateControllerTest {

    private static final String GROUP = ClearTaskRunner.JOB_GROUP;
    private static final JobKey LAUNCH = new JobKey(LaunchTaskRunner.JOB_NAME, GROUP);
    private static final JobKey CLEAR = new JobKey(ClearTaskRunner.JOB_NAME, GROUP);

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void startSchedulesJobsThatInstallAndClear() throws Exception {
        FineUpdateUnitTest.makeHome(home.getRoot());
        new FineUpdateController().start();
        final Scheduler scheduler = ScheduleJobManager.getInstance().getScheduler();
        assertEquals(23, hourOf(scheduler, LAUNCH));
        assertEquals(2, hourOf(scheduler, CLEAR));

        scheduler.triggerJob(LAUNCH);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The launch run counts as finished once its job key no longer exists in the
                // scheduler.
                return !scheduler.checkExists(LAUNCH);
            }
        });
        assertEquals("hello", new String(ResourceIOUtils.readBytes("web/x/f.txt"), "UTF-8"));

        scheduler.triggerJob(CLEAR);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ResourceIOUtils.exist("update");
            }
        });
    }

    @Test
    public void startWithoutJarPreparesNothing() throws Exception {
        ResourceIOUtils.setHome(home.getRoot().getPath());
        // The scheduler is shared across tests, so a launch job left by an earlier test is removed
        // first; otherwise the final checkExists could pass without this start.
        ScheduleJobManager.getInstance().removeJob(LAUNCH.getName(), GROUP);
        new FineUpdateController().start();
        assertFalse(ResourceIOUtils.exist("update"));
        assertTrue(ScheduleJobManager.getInstance().getScheduler().checkExists(LAUNCH));
    }

    private static int hourOf(Scheduler scheduler, JobKey key) throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.setTime(scheduler.getTrigger(new TriggerKey(key.getName(), GROUP)).getNextFireTime());
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms for up to 10 seconds and fails at the first check made past that
        // deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
