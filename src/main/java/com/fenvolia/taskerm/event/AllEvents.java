/*
 * Collects event definitions into one MonitorGroup, starting from an empty array and adding each
 * definition through addConfigurable.
 */
package com.fenvolia.taskerm.event;

import com.fenvolia.taskerm.monitor.MonitorGroup;

import net.ixletro.android.taskerm.Event;
import net.ixletro.android.taskerm.EventSpec;

/**
 * A group of events, filled once by the public constructor.
 */
public final class AllEvents extends MonitorGroup<EventBase<?, ?, ?, ?>, Event, EventSpec> {

    private AllEvents() {
        super(new EventBase[0]);
    }

    /**
     * Adds the events in the order given; a later one with the same code replaces an earlier one.
     */
    public AllEvents(EventBase<?, ?, ?, ?>... events) {
        // this() sets up the empty group before any event is added; an empty argument list leaves
        // it empty.
        this();
        for (EventBase<?, ?, ?, ?> event : events) {
            addConfigurable(event);
        }
    }
}
