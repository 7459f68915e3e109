/*
 * Exposes one fingerprint gesture as two output variables under the fg prefix: the raw int from
 * FingerprintGestureController and its direction as a localized label.
 */
package com.fenvolia.taskerm.event.hardware;

import android.accessibilityservice.FingerprintGestureController;
import android.content.Context;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import net.ixletro.android.taskerm.R;

/**
 * The output of the Fingerprint Gesture event: the gesture's raw value and its direction's name,
 * as %fg_gesture and %fg_direction.
 */
@TaskerOutputObject(varPrefix = "fg")
public final class OutputFingerprintGesture {
    /**
     * Kept to look up the direction label each time it is read.
     */
    private final Context context;
    private final int gesture;

    public OutputFingerprintGesture(Context context, int gesture) {
        this.context = context;
        this.gesture = gesture;
    }

    /**
     * Passed through unchanged, so a value with no named direction still appears here.
     */
    @TaskerOutputVariable(name = "gesture", labelResId = R.string.ov_fg_gesture, htmlLabelResId = R.string.ov_fg_gesture)
    public int getGesture() {
        return gesture;
    }

    /** Null for a value that is not one of the four swipes. */
    @TaskerOutputVariable(name = "direction", labelResId = R.string.ov_fg_direction, htmlLabelResId = R.string.ov_fg_direction)
    public String getDirection() {
        // Reuses the pl_swipe_* strings that label the event's checkboxes, so the output reads the
        // same as the profile's settings; e.g. FINGERPRINT_GESTURE_SWIPE_UP gives the pl_swipe_up
        // text.
        switch (gesture) {
            case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_DOWN:
                return context.getString(R.string.pl_swipe_down);
            case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_UP:
                return context.getString(R.string.pl_swipe_up);
            case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_LEFT:
                return context.getString(R.string.pl_swipe_left);
            case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_RIGHT:
                return context.getString(R.string.pl_swipe_right);
            default:
                return null;
        }
    }
}
