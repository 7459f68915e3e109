/*
 * Turns the camera torch on, off or toggles it through CameraManager, reporting each outcome as an
 * RxJava Single<Boolean>. Camera ids are looked up lazily and filtered to those with a flash, and
 * the first of them is the default target. applyTorch dispatches to turnOn, turnOff or toggle.
 * toggle first reads the current state through a torch callback, then sets the opposite state.
 * Every operation goes through withManager, which turns missing preconditions into TorchException
 * errors.
 */
package com.fenvolia.taskerm.util

import android.annotation.TargetApi
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import net.ixletro.android.taskerm.Log2
import net.ixletro.android.taskerm.Mirror
import net.ixletro.android.taskerm.OnOffToggle
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@TargetApi(Build.VERSION_CODES.M)
class TorchManager(context: Context) {
    private val cameraManager: CameraManager? by lazy {
        Mirror.CameraManager.getInstance(context) as CameraManager
    }
    private val cameraIds by lazy {
        // Null when the manager is null; ids without a flash are dropped.
        cameraManager?.let { Mirror.CameraManager.getCameraIdList(it) }?.filter { it.hasFlash }?.toTypedArray()
    }
    private val firstCameraId by lazy {
        // Null when no camera has a flash, which later makes withManager fail with "No camera id".
        cameraIds?.takeIf { it.isNotEmpty() }?.first()
    }

    private val String.hasFlash get() = getBooleanCharacteristic(this, CameraCharacteristics.FLASH_INFO_AVAILABLE)

    /**
     * A missing characteristic counts as false.
     */
    private fun getBooleanCharacteristic(cameraId:String, key: CameraCharacteristics.Key<Boolean>): Boolean =
            cameraManager?.getCameraCharacteristics(cameraId)?.get(key) ?: false

    fun turnOn(cameraId:String?) = setTorch(cameraId, true)
    fun turnOff(cameraId:String?) = setTorch(cameraId, false)
    /**
     * An error from the status query propagates, and no torch change is attempted.
     */
    fun toggle(cameraId:String?) = queryStatus(cameraId).flatMap { if(it) turnOff(cameraId) else turnOn(cameraId) }

    private fun setTorch(cameraId:String?, active:Boolean): Single<Boolean> {
        return withManager(cameraId) { cameraManager, id ->
            try {
                cameraManager.setTorchMode(id, active)
                Log2.log("E", "set torch in cam $id to $active")
                // The value is always true and means the call did not throw; it is not the new
                // torch state.
                Single.just(true)
            } catch (t: Throwable) {
                Single.error<Boolean>(t)
            }
        }
    }

    /**
     * The default id is read at call time and triggers the lazy camera lookup on first use.
     */
    fun applyTorch(enable: OnOffToggle, cameraId:String? = firstCameraId): Single<Boolean> {
        return when {
            enable.isToggle() -> toggle(cameraId)
            enable.isOn() -> turnOn(cameraId)
            else -> turnOff(cameraId)
        }
    }

    // The current torch state is only known once the torch callback reports it for this camera
    private fun queryStatus(cameraId: String?): Single<Boolean> = withManager(cameraId) { cameraManager, id ->
        val publisher = SingleSubject.create<Boolean>()

        val callback = object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                // Events for other cameras are ignored, and a SingleSubject keeps only its first
                // success.
                if (cameraId == id) {
                    publisher.onSuccess(enabled)
                }
            }
        }
        // Android reports current torch modes to a newly registered callback, which is how the
        // state arrives.
        cameraManager.registerTorchCallback(callback, Handler(Looper.getMainLooper()))

        // A timeout is rethrown as TorchException naming the camera id; other errors pass through
        // unchanged. The callback is unregistered once the query ends either way.
        publisher.timeout(1000, TimeUnit.MILLISECONDS)
                .doFinally { cameraManager.unregisterTorchCallback(callback) }
                .onErrorResumeNext {
                    if (it is TimeoutException)
                        Single.error<Boolean>(TorchException("Timeout getting camera status for camera id $id"))
                    else Single.error<Boolean>(it)
                }
    }

    /**
     * Checks run in order: OS version, null id, flash, then manager. A null id therefore fails
     * even for turnOn.
     */
    private fun withManager(cameraId: String?, action: (CameraManager, String) -> Single<Boolean>): Single<Boolean> = when {
        AndroidVersion.isBelowMarshmallow() -> Single.error(TorchException("Can only be ran on Android 6 or above"))
        cameraId == null -> Single.error(TorchException("No camera id for status"))
        !cameraId.hasFlash -> Single.error(TorchException("Camera id $cameraId does not have torch"))
        else -> cameraManager?.let { action(it, cameraId) } ?: Single.error(TorchException("Camera manager not available"))
    }
}
