/*
 * Supplies one shared text provider that reads the com.fr.locale.texts bundle for the platform's
 * current locale and fills arguments with MessageFormat.
 */
package com.fr.locale;

import com.fr.general.GeneralContext;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class InterProviderFactory {

    private static final String BUNDLE = "com.fr.locale.texts";

    private static final InterProvider PROVIDER = new InterProvider() {
        @Override
        public String getLocText(String key, String... args) {
            String text;
            try {
                text = ResourceBundle.getBundle(BUNDLE, GeneralContext.getLocale()).getString(key);
            } catch (MissingResourceException e) {
                text = key;
            }
            // Arguments fill {0}, {1} and so on; e.g. "File {0} failed" with "a.txt" gives "File
            // a.txt failed", and single quotes act as MessageFormat escapes.
            return MessageFormat.format(text, (Object[]) args);
        }
    };

    public static InterProvider getProvider() {
        return PROVIDER;
    }
}
