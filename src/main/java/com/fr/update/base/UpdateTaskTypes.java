/*
 * Kinds of update task; Default is the only one defined.
 */
package com.fr.update.base;

public enum UpdateTaskTypes {
    Default
}
