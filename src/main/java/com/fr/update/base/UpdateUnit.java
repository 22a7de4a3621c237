/*
 * A source of update task attributes with a path, deletable afterward.
 */
package com.fr.update.base;

import java.util.List;

public interface UpdateUnit {

    List<UpdateTaskAttr> read();

    String getPath();

    boolean delete();
}
