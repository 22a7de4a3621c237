/*
 * Checks that DefaultHealthClientMan's help link follows the default locale: the US gets a page of
 * its own, while Germany falls back to ProductConstants.HELP_URL. The JVM-wide locale is restored
 * in finally.
 */
package com.fr.health.detector.impl;

import com.fr.stable.ProductConstants;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class DefaultHealthClientManTest {

    @Test
    public void helpFollowsTheLocale() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals("https://help.example.com/en_US/", new DefaultHealthClientMan().help().toString());
            Locale.setDefault(Locale.GERMANY);
            // A locale without a page of its own falls back to the general help address.
            assertEquals(ProductConstants.HELP_URL, new DefaultHealthClientMan().help().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
