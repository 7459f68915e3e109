/*
 * Event-specific base for trigger sensor monitors; it fixes the configurable type to Event.
 */
package com.fenvolia.taskerm.event;

import com.fenvolia.taskerm.monitor.TriggerSensorMonitor;

import net.ixletro.android.taskerm.Event;

public abstract class EventListener<TInput> extends TriggerSensorMonitor<TInput, Event> {

    public EventListener(String name, EventBase<?, ?, ?, ?> eventBase) {
        super(name, eventBase);
    }
}
