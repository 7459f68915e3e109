package com.fenvolia.taskerm.event;

import a.b.l;

import com.fenvolia.taskerm.helper.HasArgsEditHelper;

import net.ixletro.android.taskerm.Event;
import net.ixletro.android.taskerm.EventEdit;

/**
 * Edit-screen helper for one event type. Listener registration goes through the EventEdit's own
 * helper.
 */
public abstract class EventEditHelper<TInput> extends HasArgsEditHelper<Event, TInput, EventEdit> {
    public EventEditHelper(EventEdit eventEdit, EventBase<TInput, ?, ?, ?> eventBase) {
        super(eventEdit, eventBase);

        this.eventEdit = eventEdit;
        this.eventBase = eventBase;
    }

    private final EventEdit eventEdit;

    public final EventEdit getEventEdit() {
        return eventEdit;
    }


    private final EventBase<TInput, ?, ?, ?> eventBase;


    @Override
    public <T> void register(l<T> source, a.b.d.e_2<T> listener) {
        eventEdit.helper.register(source, listener);
    }
}
