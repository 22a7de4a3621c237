/*
 * Detects macOS when the os.name property starts with "mac", ignoring case.
 */
package com.fr.stable.os;

public class OperatingSystem {

    public static boolean isMacos() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
