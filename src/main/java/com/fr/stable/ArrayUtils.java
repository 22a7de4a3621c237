/*
 * True for a null or zero-length array, e.g. new Object[0].
 */
package com.fr.stable;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
