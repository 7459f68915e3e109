/*
 * Static helpers over the camera service. One fetches the service untyped from a context; the
 * other lists camera ids, turning an access failure into a logged empty array.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;

/**
 * Access to system services for the app's helpers.
 */
public final class Mirror {
    private Mirror() {
    }

    public static final class CameraManager {
        private CameraManager() {
        }

        /** The camera service (android.hardware.camera2.CameraManager). */
        public static Object getInstance(Context context) {
            // Returned as Object, so callers cast it to the camera2 CameraManager before calling
            // getCameraIdList.
            return context.getSystemService(Context.CAMERA_SERVICE);
        }

        /** The ids of the device's cameras; none when the service can't be reached. */
        public static String[] getCameraIdList(android.hardware.camera2.CameraManager manager) {
            try {
                return manager.getCameraIdList();
            } catch (CameraAccessException e) {
                Log2.log("Mirror", "camera ids", e);
                return new String[0];
            }
        }
    }
}
