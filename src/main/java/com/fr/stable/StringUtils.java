/*
 * Null-tolerant string helpers: null counts as empty, equals treats two nulls as equal, and trim
 * passes null through.
 */
package com.fr.stable;

public class StringUtils {

    public static final String EMPTY = "";

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
