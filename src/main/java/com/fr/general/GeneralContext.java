/*
 * Gives the JVM's default locale, read anew on each call.
 */
package com.fr.general;

import java.util.Locale;

public class GeneralContext {

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
