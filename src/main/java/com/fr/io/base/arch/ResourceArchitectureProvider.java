package com.fr.io.base.arch;

import com.fr.config.ConfigContext;
import com.fr.io.monitor.ResourceEntry;
import com.fr.io.sync.config.ResourceSyncConfig;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tree of the resource home. The node's own settings file and the sync backups are not
 * resources: they stay out of the tree, so sync never copies or deletes them.
 * A directory's digest is empty, so two directories of the same path always match.
 * A provider that is sent carries the sender's tree, read from its home when it is serialized.
 */
public class ResourceArchitectureProvider implements Serializable {

    /**
     * The sender's tree on a received provider; null on this node's own, which reads its home.
     */
    private transient ResourceEntry tree;

    public ResourceEntry get(String path) {
        if (tree != null) {
            return collect(tree, new HashMap<String, ResourceEntry>()).get(path);
        }
        String backup = StableUtils.pathJoin(ResourceSyncConfig.getInstance().getSyncBackupPath());
        if (!ResourceIOUtils.exist(path) || ConfigContext.SETTINGS_FILE.equals(path)
                || path.equals(backup) || path.startsWith(backup + "/")) {
            return null;
        }
        if (!new File(ResourceIOUtils.getRealPath(path)).isDirectory()) {
            return new ResourceEntry(path, digest(ResourceIOUtils.readBytes(path)), false, new ResourceEntry[0]);
        }
        List<ResourceEntry> children = new ArrayList<ResourceEntry>();
        for (String name : ResourceIOUtils.list(path, null)) {
            ResourceEntry child = get(StableUtils.pathJoin(path, name));
            if (child != null) {
                children.add(child);
            }
        }
        return new ResourceEntry(path, StringUtils.EMPTY, true, children.toArray(new ResourceEntry[0]));
    }

    /**
     * What turns the other tree into this one: 0 add, 1 delete, 2 modify (with this side's
     * content) and 3 unchanged.
     */
    public List<DiffElement> diff(ResourceArchitectureProvider other) {
        Map<String, ResourceEntry> local = collect(get(StringUtils.EMPTY), new HashMap<String, ResourceEntry>());
        Map<String, ResourceEntry> remote = collect(other.get(StringUtils.EMPTY), new HashMap<String, ResourceEntry>());
        List<DiffElement> result = new ArrayList<DiffElement>();
        for (ResourceEntry entry : remote.values()) {
            ResourceEntry localEntry = local.get(entry.getPath());
            if (localEntry == null) {
                result.add(new DiffElement(1, entry.getPath()));
            } else if (localEntry.getDigest().equals(entry.getDigest())) {
                result.add(new DiffElement(3, entry.getPath()));
            } else {
                result.add(new DiffElement(2, entry.getPath(), ResourceIOUtils.readBytes(entry.getPath())));
            }
        }
        for (ResourceEntry entry : local.values()) {
            if (!remote.containsKey(entry.getPath())) {
                result.add(new DiffElement(0, entry.getPath(), ResourceIOUtils.readBytes(entry.getPath())));
            }
        }
        return result;
    }

    private static Map<String, ResourceEntry> collect(ResourceEntry entry, Map<String, ResourceEntry> result) {
        if (entry != null) {
            result.put(entry.getPath(), entry);
            for (ResourceEntry child : entry.getChildren()) {
                collect(child, result);
            }
        }
        return result;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(tree == null ? get(StringUtils.EMPTY) : tree);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        tree = (ResourceEntry) in.readObject();
    }

    /**
     * The MD5 of the bytes in hex; absent bytes count as empty.
     */
    public static String digest(byte[] bytes) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes == null ? new byte[0] : bytes);
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
