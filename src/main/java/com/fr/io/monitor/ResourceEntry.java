package com.fr.io.monitor;

import java.io.Serializable;

/**
 * A file or directory of the resource home with its children, as one node sees it.
 */
public class ResourceEntry implements Serializable {

    private final String path;
    private final String digest;
    private final boolean directory;
    private final ResourceEntry[] children;

    public ResourceEntry(String path, String digest, boolean directory, ResourceEntry[] children) {
        this.path = path;
        this.digest = digest;
        this.directory = directory;
        this.children = children;
    }

    public String getPath() {
        return path;
    }

    public String getDigest() {
        return digest;
    }

    public boolean isDirectory() {
        return directory;
    }

    public ResourceEntry[] getChildren() {
        return children;
    }
}
