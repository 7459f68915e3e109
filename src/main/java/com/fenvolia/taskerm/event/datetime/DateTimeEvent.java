package com.fenvolia.taskerm.event.datetime;

import com.fenvolia.taskerm.event.EventEditHelper;
import com.fenvolia.taskerm.event.EventTriggerHelper;
import com.fenvolia.taskerm.event.TypedEventBase;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.R;

/**
 * An event with no args yet, registered by AllEventsFactory.
 */
public final class DateTimeEvent extends TypedEventBase<Object, EventEditHelper<Object>, EventTriggerHelper<Object>> {
    public DateTimeEvent() {
        super(new EventSpec(2082, R.string.en_date_time, 0, "date_time", null, null, false, false));
    }

    @Override
    public EventTriggerHelper<Object> getHelperTrigger() {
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
        return new Object();
    }
}
