package com.fr.locale;

public interface InterProvider {

    /**
     * The text of the key for the current locale, with {0}-style arguments filled in; the key
     * itself when no text is known.
     */
    String getLocText(String key, String... args);
}
