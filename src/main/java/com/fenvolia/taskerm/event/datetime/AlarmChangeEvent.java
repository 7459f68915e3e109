/*
 * Carries only a Context, so every report of a changed alarm looks the same; AlarmChangedReceiver
 * passes the application context.
 */
package com.fenvolia.taskerm.event.datetime;

import android.content.Context;

/**
 * One report that the next alarm clock changed, with the context it came in; pushed into
 * AlarmChangedEventsKt.getAlarmChanges().
 */
public final class AlarmChangeEvent {
    private final Context context;

    public AlarmChangeEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
