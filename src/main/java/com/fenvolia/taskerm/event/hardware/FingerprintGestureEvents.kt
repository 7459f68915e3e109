package com.fenvolia.taskerm.event.hardware

import android.annotation.TargetApi
import android.os.Build
import com.fenvolia.taskerm.event.EventRegistry
import net.ixletro.android.taskerm.MyAccessibilityService

// Each check matches a single fingerprint gesture flag value
@TargetApi(Build.VERSION_CODES.O)
private fun isSwipeDown(threeFingerSwipe: Int) = threeFingerSwipe == 8
@TargetApi(Build.VERSION_CODES.O)
private fun isSwipeUp(threeFingerSwipe: Int) = threeFingerSwipe == 4
@TargetApi(Build.VERSION_CODES.O)
private fun isSwipeLeft(threeFingerSwipe: Int) = threeFingerSwipe == 2
@TargetApi(Build.VERSION_CODES.O)
private fun isSwipeRight(threeFingerSwipe: Int) = threeFingerSwipe == 1
/**
 * The gesture is compared against single flag values only, so a value combining flags sets none of
 * the four inputs. The raw value still reaches the output. An EventFingerprintGesture must be
 * registered or the cast fails.
 */
fun MyAccessibilityService.triggerFingerprintGesture(gesture: Int) {
    val eventFingerprintGesture = EventRegistry.getAllEvents().values.firstOrNull { it is EventFingerprintGesture } as EventFingerprintGesture
    eventFingerprintGesture.trigger(
        this,
        null,
        InputFingerprintGesture(
            isSwipeDown(gesture),
            isSwipeUp(gesture),
            isSwipeLeft(gesture),
            isSwipeRight(gesture)
        ),
        OutputFingerprintGesture(this,gesture), null, null
    )
}
