/*
 * Immutable pair made by ApiLevelChecker.check: the verdict and the minApi it was tested against.
 */
package com.fenvolia.taskerm.util;

/**
 * Whether the device's API level reaches minApi.
 */
public final class ApiCheckResult {
    private final boolean supported;
    private final int minApi;

    public ApiCheckResult(boolean supported, int minApi) {
        this.supported = supported;
        this.minApi = minApi;
    }

    public boolean isSupported() {
        return supported;
    }

    public int getMinApi() {
        return minApi;
    }
}
