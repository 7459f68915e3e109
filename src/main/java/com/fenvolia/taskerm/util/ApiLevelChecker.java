/*
 * Compares a fixed device level with each action's minimum; with deviceApi 28, check(29) is
 * unsupported and check(28) is supported.
 */
package com.fenvolia.taskerm.util;

import android.os.Build;

import java.util.function.Supplier;

/**
 * Checks an action's lowest API level against the device's. INSTANCE gives the checker for the
 * device the app runs on.
 */
public final class ApiLevelChecker {
    /**
     * Each get() builds a new checker from the current SDK_INT.
     */
    public static final Supplier<ApiLevelChecker> INSTANCE = () -> new ApiLevelChecker(Build.VERSION.SDK_INT);

    private final int deviceApi;

    public ApiLevelChecker(int deviceApi) {
        this.deviceApi = deviceApi;
    }

    public ApiCheckResult check(int minApi) {
        return new ApiCheckResult(deviceApi >= minApi, minApi);
    }
}
