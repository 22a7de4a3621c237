/*
 * Describes the default health client with a fixed key and description. It builds a help URL from
 * CloudCenter using a kind made of "help." and the current locale.
 */
package com.fr.health.detector.impl;

import com.fr.general.CloudCenter;
import com.fr.general.GeneralContext;
import com.fr.health.detector.HealthClientMan;
import com.fr.stable.ProductConstants;

import java.net.MalformedURLException;
import java.net.URL;

public class DefaultHealthClientMan implements HealthClientMan {
    private static final String KEY = "default_man";
    private static final String DESCRIPTION = "default_description";

    @Override
    public String key() {
        return KEY;
    }

    @Override
    public String description() {
        return DESCRIPTION;
    }

    @Override
    public URL help() throws MalformedURLException {
        // For Locale.CHINA the kind is "help.zh_CN". If the returned string is not a valid URL,
        // MalformedURLException is thrown.
        return new URL(CloudCenter.getInstance().acquireUrlByKind("help." + GeneralContext.getLocale(), ProductConstants.HELP_URL));
    }

}
