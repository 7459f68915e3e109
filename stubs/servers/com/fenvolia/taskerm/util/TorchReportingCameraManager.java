// Stands in for the device's camera service: like Android, it reports each camera's torch state to a newly registered torch callback (Robolectric's ShadowCameraManager does not).
package com.fenvolia.taskerm.util;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;

@Implements(CameraManager.class)
public class TorchReportingCameraManager extends ShadowCameraManager {
    @Implementation
    @Override
    protected void registerTorchCallback(CameraManager.TorchCallback callback, Handler handler) {
        super.registerTorchCallback(callback, handler);
        try {
            for (String id : getCameraIdList()) {
                callback.onTorchModeChanged(id, getTorchMode(id));
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
