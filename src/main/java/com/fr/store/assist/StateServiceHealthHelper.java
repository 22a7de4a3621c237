package com.fr.store.assist;

/**
 * Whether the state service could not start; the start sets it.
 */
public class StateServiceHealthHelper {

    private static final StateServiceHealthHelper INSTANCE = new StateServiceHealthHelper();

    private volatile boolean crash;

    public static StateServiceHealthHelper getInstance() {
        return INSTANCE;
    }

    public boolean isCrash() {
        return crash;
    }

    public void setCrash(boolean crash) {
        this.crash = crash;
    }
}
