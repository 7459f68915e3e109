/*
 * Defines an event with no settings. Its input is a bare Object, its edit and trigger helpers are
 * empty anonymous subclasses, and every occurrence matches.
 */
package com.fenvolia.taskerm.event.system;

import com.fenvolia.taskerm.event.EventEditHelper;
import com.fenvolia.taskerm.event.EventTriggerHelper;
import com.fenvolia.taskerm.event.TypedEventBase;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.R;

/**
 * An event with no args yet, registered by AllEventsFactory.
 */
public final class SystemEvent extends TypedEventBase<Object, EventEditHelper<Object>, EventTriggerHelper<Object>> {
    public SystemEvent() {
        super(new EventSpec(2079, R.string.en_system, 0, "system", null, null, false, false));
    }

    @Override
    public EventTriggerHelper<Object> getHelperTrigger() {
        // A new helper is made on each call, so callers share no helper state.
        return new EventTriggerHelper<Object>(this) {
        };
    }

    @Override
    public EventEditHelper<Object> createHelper(EventEdit edit) {
        return new EventEditHelper<Object>(edit, this) {
        };
    }

    @Override
    public Object createInput() {
        // A plain Object has no fields, so there is nothing to configure or compare, which is why
        // isMatch ignores both arguments.
        return new Object();
    }

    /** The event takes no filter: it matches every occurrence. */
    @Override
    protected boolean isMatch(Object configured, Object occurred) {
        return true;
    }
}
