/*
 * Static lookups of system services. getSensorManager logs under the caller's tag when the service
 * is null and still returns null, so callers must check the result.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.hardware.SensorManager;

/**
 * Looks up system services; a service the device lacks is logged and comes back null.
 */
public final class Services {
    private Services() {
    }

    public static SensorManager getSensorManager(Context context, String tag) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            Log2.log(tag, "no sensor manager");
        }
        return manager;
    }
}
