/*
 * Looks up event definitions by integer id in one AllEvents set, built lazily through
 * AllEventsFactory. checkEvent returns null for an unknown id, and otherwise defers to that
 * event's trigger helper.
 */
package com.fenvolia.taskerm.event;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class EventRegistry {
    public static EventBase<?, ?, ?, ?> getEvent(int idEvent) {
        return getAllEvents().get(idEvent);
    }

    public static Boolean checkEvent(int idEvent, int op, int primary) {
        EventBase<?, ?, ?, ?> event = getEvent(idEvent);
        if (event == null) return null;
        return event.getHelperTrigger().checkState(op, primary);
    }

    public static boolean containsEvent(int idEvent) {
        return getAllEvents().containsKey(idEvent);
    }

    /**
     * Kotlin's lazy defaults to synchronized mode, so concurrent first calls still build only one
     * AllEvents.
     */
    private static final Lazy<AllEvents> allEventsDelegate = LazyKt.lazy(AllEventsFactory.instance);

    public static AllEvents getAllEvents() {
        return allEventsDelegate.getValue();
    }

}
