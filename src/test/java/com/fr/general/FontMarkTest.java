/*
 * Checks that FontMark picks the font for the default locale: the first candidate that is
 * installed, else the last candidate. For the US the result is Arial when installed and Times New
 * Roman otherwise; for France it is the first French candidate when installed, else Arial. For
 * China, SimSun is expected without checking installed fonts. The default locale is restored in
 * finally, since it is JVM-wide.
 */
package com.fr.general;

import org.junit.Test;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class FontMarkTest {

    @Test
    public void givesTheFirstInstalledCandidateElseTheLast() {
        // The installed font families decide which answer each assertion expects.
        List<String> installed = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals(installed.contains("Arial") ? "Arial" : "Times New Roman", new FontMark().getValue().getName());
            Locale.setDefault(Locale.CHINA);
            // No installed-font check here, which fits SimSun being the last or only candidate for
            // China.
            assertEquals("SimSun", new FontMark().getValue().getName());
            Locale.setDefault(Locale.FRANCE);
            assertEquals(installed.contains("Microsoft Sans Serif") ? "Microsoft Sans Serif" : "Arial", new FontMark().getValue().getName());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
