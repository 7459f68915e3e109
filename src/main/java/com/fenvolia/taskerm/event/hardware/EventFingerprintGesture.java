/*
 * Defines the Fingerprint Gesture event: its spec, its helpers, an empty input, and the rule that
 * decides whether a swipe fires a profile.
 */
package com.fenvolia.taskerm.event.hardware;

import com.fenvolia.taskerm.event.EventEditHelper;
import com.fenvolia.taskerm.event.EventTriggerHelper;
import com.fenvolia.taskerm.event.TypedEventBase;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.R;

/**
 * A swipe on the fingerprint sensor, seen by the app's accessibility service: the output
 * variables, then one checkbox per direction (down, up, left, right).
 */
public final class EventFingerprintGesture extends TypedEventBase<InputFingerprintGesture,
        EventEditHelper<InputFingerprintGesture>, EventTriggerHelper<InputFingerprintGesture>> {
    public EventFingerprintGesture() {
        super(new EventSpec(2084, R.string.en_fingerprint_gesture, 50, "fingerprint_gesture", null, null, false, false,
                5, R.string.pl_output_variables, "", 1,
                3, R.string.pl_swipe_down, "", 0,
                3, R.string.pl_swipe_up, "", 0,
                3, R.string.pl_swipe_left, "", 0,
                3, R.string.pl_swipe_right, "", 0));
    }

    @Override
    public EventTriggerHelper<InputFingerprintGesture> getHelperTrigger() {
        return new EventTriggerHelper<InputFingerprintGesture>(this) {
        };
    }

    @Override
    public EventEditHelper<InputFingerprintGesture> createHelper(EventEdit edit) {
        return new EventEditHelper<InputFingerprintGesture>(edit, this) {
        };
    }

    @Override
    public InputFingerprintGesture createInput() {
        // All four directions start null, which isMatch treats as accepting any swipe.
        return new InputFingerprintGesture();
    }

    /** The swipe is one of those the profile takes; a profile that takes none takes any. */
    @Override
    protected boolean isMatch(InputFingerprintGesture configured, InputFingerprintGesture occurred) {
        // Both arrays keep the order down, up, left, right, so index i is the same direction in
        // each.
        Boolean[] takes = {configured.getDown(), configured.getUp(), configured.getLeft(), configured.getRight()};
        Boolean[] swiped = {occurred.getDown(), occurred.getUp(), occurred.getLeft(), occurred.getRight()};
        boolean takesAny = false;
        for (int i = 0; i < takes.length; i++) {
            // Boolean.TRUE.equals treats null as false and avoids unboxing a null Boolean.
            if (Boolean.TRUE.equals(takes[i])) {
                if (Boolean.TRUE.equals(swiped[i])) {
                    return true;
                }
                // Reached only when a taken direction was not swiped. For example, take up and
                // right while right is swiped: up sets this, then right returns true.
                takesAny = true;
            }
        }
        // So taking only up while down is swiped returns false here.
        return !takesAny;
    }
}
