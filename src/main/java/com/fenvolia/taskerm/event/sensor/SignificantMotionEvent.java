package com.fenvolia.taskerm.event.sensor;

import com.fenvolia.taskerm.event.EventBase;
import com.fenvolia.taskerm.event.EventListener;

import net.ixletro.android.taskerm.MonitorService;

/**
 * Listener registered as "SignificantMotion". Each handled event fires the spec with a fresh,
 * empty output and passes the raw event along.
 */
public final class SignificantMotionEvent extends EventListener<SignificantMotionOutput> {

    private final SignificantMotionEventSpec event;

    public SignificantMotionEvent(SignificantMotionEventSpec event) {
        super("SignificantMotion", event);
        this.event = event;
    }

    @Override
    protected void handleEvent(MonitorService receiver, Object event) {
        // mask 48 leaves the last two trigger arguments at their defaults
        EventBase.trigger$default(this.event, receiver, receiver, new SignificantMotionOutput(), event, null, null, 48, null);
    }

    /**
     * Fixed priority; it does not depend on any event settings.
     */
    @Override
    protected int getPriority() {
        return 25;
    }
}
