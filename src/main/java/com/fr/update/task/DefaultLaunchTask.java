/*
 * Copies each file listed under the attr's source path, except update.properties, to the same name
 * under the install path. Each file is read fully into memory and then written out. key marks this
 * task as the Default update task type.
 */
package com.fr.update.task;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.update.base.UpdateTaskAttr;
import com.fr.update.base.UpdateTaskMarker;
import com.fr.update.base.UpdateTaskTypes;

/**
 * Description:升级包替换介质
 */
public class DefaultLaunchTask extends AbstractUpdateTask {

    private UpdateTaskAttr attr;

    public DefaultLaunchTask(UpdateTaskAttr attr) {
        this.attr = attr;
    }

    @Override
    public UpdateTaskMarker key() {
        return new UpdateTaskMarker(UpdateTaskTypes.Default);
    }

    @Override
    public void execute() {
        String sourcePath = attr.getSourcePath();
        String installPath = attr.getInstallPath();
        String[] fileList = ResourceIOUtils.list(sourcePath, new Filter<String>() {
            @Override
            public boolean accept(String name) {
                // Only the exact name is excluded; every other listed name is copied.
                return !name.equals("update.properties");
            }
        });
        // An empty listing copies nothing.
        for (String fileName : fileList) {
            String sourceFile = StableUtils.pathJoin(sourcePath, fileName);
            String installFile = StableUtils.pathJoin(installPath, fileName);
            ResourceIOUtils.write(installFile, ResourceIOUtils.readBytes(sourceFile));
        }
    }
}
