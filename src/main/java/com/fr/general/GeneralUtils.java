/*
 * Makes a random UUID string, 36 characters with hyphens.
 */
package com.fr.general;

import java.util.UUID;

public class GeneralUtils {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
