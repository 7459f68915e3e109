/*
 * Holds the package filter as input 1. Only the constructor sets it, and the no-arg form, which
 * createInput uses, leaves it null.
 */
package com.fenvolia.taskerm.event.datetime;

import com.fenvolia.taskerm.inputoutput.InputDefinition;

/**
 * The Alarm Changed event's filter: the package of the app that set the next alarm.
 */
public final class AlarmInput {
    @InputDefinition(index = 1)
    private String packageName;

    public AlarmInput(String packageName) {
        this.packageName = packageName;
    }

    public AlarmInput() {
        this(null);
    }

    public String getPackageName() {
        return packageName;
    }
}
