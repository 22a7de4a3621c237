package com.fr.intelli.record.scene;

import com.fr.module.StableKey;

public class MetricKey {

    /**
     * The entity classes of the records for the intelligent analysis.
     */
    public static final StableKey<Class<?>> KEY = new StableKey<Class<?>>("MetricKey");
}
