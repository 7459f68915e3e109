/*
 * Reads the system's next alarm clock and can switch the app's clock alarm mode to Never while
 * reading it, then restore that mode afterwards. queryNextAlarm wraps NextAlarmQuery in a Single.
 * NextAlarmQuery decides whether the current mode is reliable, and AlarmReschedule applies a mode
 * by restarting the monitor service. The shared ignoreAlarmChanges flag is true during the query,
 * and afterwards it stays true only if the next alarm was created by net.ixletro.android.taskerm.
 */
package com.fenvolia.taskerm.action.system

import android.content.Context
import com.fenvolia.taskerm.helper.MonitorRestartedEvent
import com.fenvolia.taskerm.rx.RxBus
import com.fenvolia.taskerm.rx.RxHelper
import com.fenvolia.taskerm.util.ScreenStateChecker
import com.fenvolia.taskerm.util.alarmManager
import io.reactivex.Single
import net.ixletro.android.taskerm.ClockAlarmSettings.AlarmType
import net.ixletro.android.taskerm.Log2
import net.ixletro.android.taskerm.MonitorService
import net.ixletro.android.taskerm.Settings
import java.util.concurrent.TimeUnit

/**
 * Every assignment is logged.
 */
var ignoreAlarmChanges = false
    set(value) {
        field = value
        Log2.log(
            "AlarmChanged",
            "Set ignore alarm changes to $value"
        )
    }

/**
 * Returns null if there is no alarm manager, no next alarm or no show intent.
 */
fun Context.getNextAlarmCreatorPackage(): String? =
    alarmManager?.nextAlarmClock?.showIntent?.creatorPackage

fun Context.isNextAlarmFromTasker(): Boolean =
    getNextAlarmCreatorPackage() == "net.ixletro.android.taskerm"

private class AlarmReschedule(
    private val context: Context,
    private val shouldReschedule: Boolean,
    private val reliable: Boolean
) {

    /**
     * Returns true only when rescheduling was requested and the mode is reliable. With wait,
     * blockingGet throws if no restart event arrives within 10 s.
     */
    fun applyAlarmType(alarmType: AlarmType, wait: Boolean): Boolean {
        if (!shouldReschedule)
            return false
        if (!reliable)
            return false
        Log2.log(
            "AlarmChanged",
            "Setting reliable alarms to $alarmType"
        )
        Settings.setClockAlarms(context, alarmType)
        // The first restart event, subscribed (and kept by cache) before the restart publishes it
        val restartObservable = RxBus.getObservable()
            .filter { it is MonitorRestartedEvent }
            .firstOrError()
            .timeout(10000, TimeUnit.MILLISECONDS)
            .cache()
        restartObservable.subscribe({}, {})
        MonitorService.restart(context, true)
        if (wait) {
            restartObservable.blockingGet()
        } else {
            restartObservable.subscribe({}, {
                Log2.log(
                    "AlarmChanged",
                    "Error while restarting from query next alarm service non-blocking"
                )
            })
        }
        return true
    }
}

private class NextAlarmQuery(
    private val context: Context,
    private val shouldReschedule: Boolean
) {
    fun query(): OutputQueryNextAlarm {
        val alarmType = Settings.getClockAlarms(context)
        // WhenOff counts as reliable only while the screen is off.
        val reliable = when (alarmType) {
            AlarmType.Never -> false
            AlarmType.Always -> true
            AlarmType.WhenOff -> !ScreenStateChecker(context).isScreenOn()
        }
        val alarmReschedule = AlarmReschedule(context, shouldReschedule, reliable)
        try {
            ignoreAlarmChanges = true
            //Force a state to finally set alarms to whatever the user had set before
            alarmReschedule.applyAlarmType(AlarmType.Never, true)
            val manager = context.alarmManager
                ?: throw RuntimeException("Couldn't get alarm manager")
            val nextAlarm = manager.nextAlarmClock
                ?: throw RuntimeException("No alarm is set")
            return OutputQueryNextAlarm(
                nextAlarm.triggerTime,
                nextAlarm.showIntent?.creatorPackage
            )
        } finally {
            try {
                // Restores the mode without waiting for the restart, so the query can return right
                // away.
                alarmReschedule.applyAlarmType(alarmType, false)
            } finally {
                // This sits in an inner finally, so the flag is updated even if the restore
                // throws.
                ignoreAlarmChanges = context.getNextAlarmCreatorPackage() == "net.ixletro.android.taskerm"
            }
        }
    }
}

fun Context.queryNextAlarm(shouldReschedule: Boolean = true): Single<OutputQueryNextAlarm> {
    return RxHelper.singleFrom {
        NextAlarmQuery(this, shouldReschedule).query()
    }
}

fun OutputQueryNextAlarm.addMinutesToAlarm(minutes: Int): OutputQueryNextAlarm {
    // Each minute adds 60000 ms, so 5 adds 300000 ms. A negative value moves the alarm earlier.
    return OutputQueryNextAlarm(triggerTime + minutes * 60L * 1000L, packageName)
}
