/*
 * Connects the shared trigger helper to SignificantMotionEvent; the constructor only hands the
 * event to that helper.
 */
package com.fenvolia.taskerm.event.sensor;

import com.fenvolia.taskerm.event.EventTriggerHelper;

/**
 * Trigger side of significant motion, typed on the empty SignificantMotionOutput.
 */
public final class SignificantMotionTrigger extends EventTriggerHelper<SignificantMotionOutput> {

    public SignificantMotionTrigger(SignificantMotionEvent eventBase) {
        super(eventBase);
    }
}
