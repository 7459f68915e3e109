/*
 * Immutable pairing of a built Event and its output Bundle, queued in PendingEvents when trigger
 * runs without a service.
 */
package com.fenvolia.taskerm.event;

import android.os.Bundle;

import net.ixletro.android.taskerm.Event;

public final class TriggerResult {
    private final Event event;
    private final Bundle bundle;

    public TriggerResult(Event event, Bundle bundle) {
        this.event = event;
        this.bundle = bundle;
    }

    public final Event getEvent() {
        return event;
    }

    public final Bundle getBundle() {
        return bundle;
    }
}
