/*
 * Edit-side helper for an event. It keeps the EventEdit screen and the event definition, and hands
 * every Single and its listener to the screen's own helper for subscription instead of subscribing
 * directly.
 */
package com.fenvolia.taskerm.event;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import com.fenvolia.taskerm.helper.EditHelper;

import net.ixletro.android.taskerm.Event;
import net.ixletro.android.taskerm.EventEdit;

public abstract class EventEditHelper<TInput> extends EditHelper<Event, TInput, EventEdit> {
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
    public <T> void register(Single<T> source, Consumer<T> listener) {
        eventEdit.helper.subscribe(source, listener);
    }
}
