package com.fr.health.detector;

/**
 * Where the detectors are registered, started and stopped.
 */
public interface FineHealthClinic {

    void registerActiveDetector(FineHealthDetectorClient client);

    void registerActiveDetector(FineHealthDetectorClient client, boolean shouldStart);

    void startAllDetectors();

    void stop();

    void unRegisterActiveDetector(FineHealthDetectorClient client);
}
