/*
 * Supplies the full set of event definitions as a Kotlin zero-argument function, so that
 * EventRegistry can pass it to a lazy holder and build the set on first use. invoke only delegates
 * to createAllEvents, and createAllEvents builds a fresh AllEvents from eight new event instances
 * on every call.
 */
package com.fenvolia.taskerm.event;

import com.fenvolia.taskerm.event.app.AppChangedEvent;
import com.fenvolia.taskerm.event.app.SecondaryAppOpenedEvent;
import com.fenvolia.taskerm.event.datetime.DateTimeEvent;
import com.fenvolia.taskerm.event.hardware.EventFingerprintGesture;
import com.fenvolia.taskerm.event.media.EventMusicTrackChanged;
import com.fenvolia.taskerm.event.net.BluetoothConnectDisconnectEvent;
import com.fenvolia.taskerm.event.sensor.SignificantMotionEvent;
import com.fenvolia.taskerm.event.system.SystemEvent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AllEventsFactory extends Lambda<AllEvents> implements Function0<AllEvents> {
    /**
     * A single stateless instance; EventRegistry hands it to LazyKt.lazy, which calls invoke at
     * most once.
     */
    public static final AllEventsFactory instance = new AllEventsFactory();

    @Override
    public AllEvents invoke() {
        return createAllEvents();
    }

    public final AllEvents createAllEvents() {
        return new AllEvents(
                new AppChangedEvent(),
                new BluetoothConnectDisconnectEvent(),
                new EventMusicTrackChanged(),
                new SecondaryAppOpenedEvent(),
                new SignificantMotionEvent(),
                new DateTimeEvent(),
                new SystemEvent(),
                new EventFingerprintGesture()
        );
    }

    AllEventsFactory() {
        // Kotlin's Lambda takes the function's arity, and 0 matches Function0's invoke, which has
        // no arguments.
        super(0);
    }
}
