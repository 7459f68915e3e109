/*
 * Turns each received broadcast into an AlarmChangeEvent on the shared alarm-changes subject; the
 * intent's contents are not read.
 */
package com.fenvolia.taskerm.event.datetime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the system's NEXT_ALARM_CLOCK_CHANGED broadcast and pushes the change into
 * AlarmChangedEvents' subject, which fires Alarm Changed after its checks.
 */
public final class AlarmChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context goes in because the event outlives this onReceive call.
        AlarmChangedEventsKt.getAlarmChanges().onNext(new AlarmChangeEvent(context.getApplicationContext()));
    }
}
