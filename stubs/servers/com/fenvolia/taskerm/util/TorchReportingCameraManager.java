// Stands in for the device's camera service: like Android, it reports the torch state of each camera with a flash unit (off while never switched) to a newly registered torch callback (Robolectric's ShadowCameraManager does not).
package com.fenvolia.taskerm.util;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(CameraManager.class)
public class TorchReportingCameraManager extends ShadowCameraManager {
    @Implementation
    @Override
    protected void registerTorchCallback(CameraManager.TorchCallback callback, Handler handler) {
        super.registerTorchCallback(callback, handler);
        // The torches switched so far; getTorchMode fails for one never switched.
        Map<String, Boolean> torches = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "cameraTorches");
        try {
            for (String id : getCameraIdList()) {
                if (Boolean.TRUE.equals(getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    // The callback is called at once on the registering thread and the handler is
                    // ignored, where Android delivers the initial report through the handler.
                    callback.onTorchModeChanged(id, Boolean.TRUE.equals(torches.get(id)));
                }
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
