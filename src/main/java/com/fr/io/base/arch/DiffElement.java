package com.fr.io.base.arch;

import java.io.Serializable;

/**
 * One difference to apply on a node: 0 add, 1 delete, 2 modify, 3 unchanged. Added and modified
 * files carry their content; a directory carries none.
 */
public class DiffElement implements Serializable {

    private static final String[] TYPE_NAMES = {"ADD", "DELETE", "MODIFY", "UNCHANGED"};

    private final int type;
    private final String path;
    private final byte[] bytes;

    public DiffElement(int type, String path) {
        this(type, path, null);
    }

    public DiffElement(int type, String path, byte[] bytes) {
        this.type = type;
        this.path = path;
        this.bytes = bytes;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return TYPE_NAMES[type];
    }

    public String getPath() {
        return path;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
