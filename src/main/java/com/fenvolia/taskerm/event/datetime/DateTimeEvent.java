/*
 * Defines the Alarm Changed event: its spec, fresh edit and trigger helpers, an empty AlarmInput
 * for new profiles, and the match on package.
 */
package com.fenvolia.taskerm.event.datetime;

import com.fenvolia.taskerm.event.EventEditHelper;
import com.fenvolia.taskerm.event.EventTriggerHelper;
import com.fenvolia.taskerm.event.TypedEventBase;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.R;

/**
 * The date/time event: Alarm Changed, fired by AlarmChangedEvents when the next alarm clock
 * changes. Its args: the output variables, then the package of the app that set the alarm.
 */
public final class DateTimeEvent extends TypedEventBase<AlarmInput, EventEditHelper<AlarmInput>, EventTriggerHelper<AlarmInput>> {
    public DateTimeEvent() {
        super(new EventSpec(2082, R.string.en_alarm_changed, 0, "alarm_changed", null, null, false, false,
                5, R.string.pl_output_variables, "", 1,
                1, R.string.pl_package, "apppakc", 0));
    }

    @Override
    public EventTriggerHelper<AlarmInput> getHelperTrigger() {
        // An empty anonymous subclass; each call makes a new trigger helper bound to this event.
        return new EventTriggerHelper<AlarmInput>(this) {
        };
    }

    @Override
    public EventEditHelper<AlarmInput> createHelper(EventEdit edit) {
        // Likewise a new edit helper for each call, tied to the given EventEdit.
        return new EventEditHelper<AlarmInput>(edit, this) {
        };
    }

    @Override
    public AlarmInput createInput() {
        // Starts with a null package.
        return new AlarmInput();
    }

    @Override
    protected boolean isMatch(AlarmInput configured, AlarmInput occurred) {
        // Only the package is compared, the configured value first; the rules for a null or blank
        // value are those of matchesIfSet.
        return matchesIfSet(configured.getPackageName(), occurred.getPackageName());
    }
}
