/*
 * Joins elements with a separator, e.g. {1, 2} with "," gives "1,2"; null elements appear as
 * "null", and a null array gives the empty string.
 */
package com.fr.stable;

public class CommonUtils {

    public static String join(Object[] array, String separator) {
        if (array == null) {
            return StringUtils.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
