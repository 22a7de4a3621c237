/*
 * Runs the update pipeline once when started: prepare builds the update unit, reads its tasks and
 * hands them to the bridge's loader, then the launch, cron and clear runners run in that order.
 * Any Throwable on the way is logged at debug level and skips the remaining steps.
 */
package com.fr.update.controller;

import com.fr.log.FineLoggerFactory;
import com.fr.update.ResourceUpdateBridge;
import com.fr.update.base.FineUpdateUnit;
import com.fr.update.base.UpdateTaskAttr;
import com.fr.update.runner.ClearTaskRunner;
import com.fr.update.runner.CronTaskRunner;
import com.fr.update.runner.LaunchTaskRunner;

import java.io.IOException;
import java.util.List;

public class FineUpdateController implements UpdateController {

    private LaunchTaskRunner launchTaskRunner;
    private CronTaskRunner cronTaskRunner;
    private ClearTaskRunner clearTaskRunner;

    public FineUpdateController() {

        launchTaskRunner = new LaunchTaskRunner();
        cronTaskRunner = new CronTaskRunner();
        clearTaskRunner = new ClearTaskRunner();
    }

    @Override
    public void start() {

        try {
            // Runs first; if it throws, none of the runners run.
            prepare();

            launchTaskRunner.run();

            cronTaskRunner.run();

            clearTaskRunner.run();
        } catch (Throwable thr) {
            FineLoggerFactory.getLogger().debug(thr.getMessage(), thr);
            FineLoggerFactory.getLogger().debug("update controller start failed");

        }
    }

    private void prepare() throws IOException {
        // Building the unit extracts and unzips the update package before the task directories are
        // read.
        List<UpdateTaskAttr> taskAttrs = FineUpdateUnit.makeIfAbsent().read();
        ResourceUpdateBridge.getInstance().getLoader().load(taskAttrs);
    }

    @Override
    public void stop() {
        // Only clears the three references; no runner method is called here.
        launchTaskRunner = null;
        cronTaskRunner = null;
        clearTaskRunner = null;
    }
}
