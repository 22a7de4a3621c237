package com.fr.log.message;

/**
 * Record entity of a settings change, registered with the analysis beans under MetricKey.KEY.
 */
public class ConfEntityMessage {
}
