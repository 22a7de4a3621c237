package com.fr.health.detector;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * What a detector tells its users: its key, its description and where help is found.
 */
public interface HealthClientMan {

    String key();

    String description();

    URL help() throws MalformedURLException;
}
