/*
 * Turns alarm-change notifications pushed into alarmChanges into a debounced pipeline on the
 * "alarms" worker, which fires the registered DateTimeEvent when the next alarm has really
 * changed. Producers call onNext on alarmChanges. After one quiet second, the latest event is
 * checked against the ignore flag and against a next alarm set by Tasker. The next alarm is then
 * queried, and alarms owned by the app's own package are dropped. handleAlarmChanged repeats those
 * checks and compares the alarm with lastAlarm, so an unchanged alarm fires only once.
 */
package com.fenvolia.taskerm.event.datetime

import android.content.Context
import com.fenvolia.taskerm.action.system.OutputQueryNextAlarm
import com.fenvolia.taskerm.action.system.ignoreAlarmChanges
import com.fenvolia.taskerm.action.system.isNextAlarmFromTasker
import com.fenvolia.taskerm.action.system.queryNextAlarm
import com.fenvolia.taskerm.event.EventRegistry
import com.fenvolia.taskerm.rx.observeInWorker
import com.fenvolia.taskerm.util.namedWorker
import com.fenvolia.taskerm.util.tryOrNull
import io.reactivex.subjects.PublishSubject
import net.ixletro.android.taskerm.Log2
import java.util.concurrent.TimeUnit

val alarmsStore = namedWorker("alarms")
/**
 * The pipeline is built and subscribed on first access of alarmChanges, before that access returns.
 */
private val subject: PublishSubject<AlarmChangeEvent> by lazy {
    val result = PublishSubject.create<AlarmChangeEvent>()
    // Debounce keeps only the last event of a burst: three pushes within one second give a single
    // query, one second after the last push.
    result
        .debounce(1, TimeUnit.SECONDS)
        .observeInWorker(alarmsStore)
        .filter {
            if (ignoreAlarmChanges) {
                Log2.log(TAG, "Ignoring alarm changes in filter because ignore flag")
                return@filter false
            }

            if (it.context.isNextAlarmFromTasker()) {
                Log2.log(TAG, "Ignoring alarm changes in filter because next alarm is Tasker")
                return@filter false
            }

            true
        }
        .map {
            // tryOrNull wraps the blocking query, and the next filter drops a null result.
            val alarm = tryOrNull { it.context.queryNextAlarm(false).blockingGet() }
            Log2.log(TAG, "Gotten next alarm: $alarm")
            Pair(it.context, alarm)
        }
        .filter { (_, alarm) ->
            if (alarm == null) return@filter false
            val isTasker = alarm.packageName == "net.ixletro.android.taskerm"
            if (isTasker) {
                Log2.log(TAG, "Ignoring Tasker alarm")
            }
            !isTasker
        }
        .subscribe { (context, alarm) -> if (alarm != null) context.handleAlarmChanged(alarm) }
    result
}
val alarmChanges: PublishSubject<AlarmChangeEvent>
    get() = subject


private var lastAlarm: OutputQueryNextAlarm? = null

private fun Context.handleAlarmChanged(alarm: OutputQueryNextAlarm) {
    if (ignoreAlarmChanges) {
        Log2.log(TAG, "Ignoring alarm changes in trigger")
        return
    }
    if (alarm.packageName == "net.ixletro.android.taskerm") {
        Log2.log(TAG, "Ignoring tasker alarm in trigger")
        return
    }
    // lastAlarm holds the last alarm that fired, so a repeat equal to it returns without
    // triggering.
    if (alarm == lastAlarm) {
        Log2.log(TAG, "Ignoring equal alarm in trigger")
        return
    }
    lastAlarm = alarm
    Log2.log(TAG, "Triggering Alarm Changed!!")
    (EventRegistry.getAllEvents().values.firstOrNull { it is DateTimeEvent } as DateTimeEvent).trigger(this, null, AlarmInput(alarm.packageName), alarm, null, null)

}

private const val TAG = "AlarmChanged"
