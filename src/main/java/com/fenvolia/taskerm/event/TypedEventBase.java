/*
 * Narrows EventBase to events that use the plain Monitor type, so subclasses give only input,
 * edit-helper and trigger-helper types. It keeps the Level1 editor.
 */
package com.fenvolia.taskerm.event;

import com.fenvolia.taskerm.monitor.Monitor;
import com.fenvolia.taskerm.state.Level;

import net.ixletro.android.taskerm.Event;
import net.ixletro.android.taskerm.EventSpec;

public abstract class TypedEventBase<TInput, THelperEdit extends EventEditHelper<TInput>,
        THelperTrigger extends EventTriggerHelper<TInput>>
        extends EventBase<TInput, THelperEdit, THelperTrigger, Monitor<TInput, Event>> {
    public TypedEventBase(EventSpec spec) {
        super(spec);
    }

    @Override
    public Level getEditor() {
        return Level.Level1;
    }
}
