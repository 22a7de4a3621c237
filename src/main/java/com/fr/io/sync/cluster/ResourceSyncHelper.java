package com.fr.io.sync.cluster;

import com.fr.io.base.arch.DiffElement;
import com.fr.io.sync.config.ResourceSyncConfig;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

import java.io.File;

public class ResourceSyncHelper {

    /**
     * Applies a difference to the resource home; with backup, the file or directory it replaces or
     * deletes is first copied to the same path under the sync backup path.
     */
    public static void persist(DiffElement element, boolean backup) {
        String path = element.getPath();
        if (backup && ResourceIOUtils.exist(path)) {
            copy(path, StableUtils.pathJoin(ResourceSyncConfig.getInstance().getSyncBackupPath(), path));
        }
        if (element.getType() == 1) {
            ResourceIOUtils.delete(path);
        } else if (element.getBytes() == null) {
            new File(ResourceIOUtils.getRealPath(path)).mkdirs();
        } else {
            ResourceIOUtils.write(path, element.getBytes());
        }
    }

    private static void copy(String path, String target) {
        byte[] bytes = ResourceIOUtils.readBytes(path);
        if (bytes != null) {
            ResourceIOUtils.write(target, bytes);
            return;
        }
        for (String name : ResourceIOUtils.list(path, null)) {
            copy(StableUtils.pathJoin(path, name), StableUtils.pathJoin(target, name));
        }
    }
}
