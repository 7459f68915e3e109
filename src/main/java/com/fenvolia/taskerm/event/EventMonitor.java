/*
 * Event-specific base for monitors; it binds the configurable type to Event and forwards the name.
 */
package com.fenvolia.taskerm.event;

import com.fenvolia.taskerm.monitor.Monitor;

import net.ixletro.android.taskerm.Event;

public abstract class EventMonitor<TInput> extends Monitor<TInput, Event> {
    public EventMonitor(String name, EventBase<?, ?, ?, ?> eventBase) {
        super(name, eventBase);
    }
}
