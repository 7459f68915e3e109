/*
 * Turns a raw fingerprint gesture code from the accessibility service into a trigger of the
 * registered fingerprint gesture event. The code is compared against each of the four swipe
 * constants, so at most one of the four input flags is true, and the raw code is passed along
 * unchanged in the output.
 */
package com.fenvolia.taskerm.event.hardware

import android.accessibilityservice.FingerprintGestureController
import android.annotation.TargetApi
import android.os.Build
import com.fenvolia.taskerm.event.EventRegistry
import net.ixletro.android.taskerm.MyAccessibilityService

// Each check matches a single fingerprint gesture flag value
@TargetApi(Build.VERSION_CODES.O)
private fun isSwipeDown(gesture: Int) = gesture == FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_DOWN
@TargetApi(Build.VERSION_CODES.O)
private fun isSwipeUp(gesture: Int) = gesture == FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_UP
@TargetApi(Build.VERSION_CODES.O)
private fun isSwipeLeft(gesture: Int) = gesture == FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_LEFT
@TargetApi(Build.VERSION_CODES.O)
private fun isSwipeRight(gesture: Int) = gesture == FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_RIGHT
/**
 * Takes the first registered event of the fingerprint gesture type and triggers it with the
 * service as context. A code that matches none of the swipe constants gives an input with all four
 * flags false.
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
