package net.ixletro.android.taskerm;

import android.os.Build;

/**
 * What the device tells about itself.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** Whether the device names its hardware (an emulator or a stripped build may not). */
    public static boolean isAvailable() {
        return !Build.UNKNOWN.equals(Build.HARDWARE);
    }
}
