package com.fr.store.detector;

/**
 * Tests whether the state service of one type can be reached.
 */
public interface StateServiceDetector {

    boolean testConnection();
}
