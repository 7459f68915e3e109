/*
 * Finds the foreground app by reading the usage events of the past day and keeping the last move
 * to the foreground. It fails with ExceptionFunctions when none is seen.
 */
package com.fenvolia.taskerm.function

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import net.ixletro.android.taskerm.R

class InputGetCurrentAppAndActivity

class OutputGetCurrentAppAndActivity(val packageName: String, val activity: String?)

/**
 * The app in the foreground and its activity: the last one the device's usage events show coming
 * to the foreground in the last day. Reading them needs the usage access the user grants.
 */
class GetCurrentAppAndActivity : FunctionBase<InputGetCurrentAppAndActivity, OutputGetCurrentAppAndActivity>() {
    override val inputClass get() = InputGetCurrentAppAndActivity::class.java

    override val outputClass get() = OutputGetCurrentAppAndActivity::class.java

    @Suppress("DEPRECATION")
    override fun doIt(context: Context, input: InputGetCurrentAppAndActivity): OutputGetCurrentAppAndActivity {
        val usageStats = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val now = System.currentTimeMillis()
        // The window is 24 * 60 * 60 * 1000 = 86,400,000 ms, so an app that came forward before
        // that is not found.
        val events = usageStats.queryEvents(now - 24 * 60 * 60 * 1000L, now)
        // Each getNextEvent call refills this one Event object; the output copies its package and
        // class name before the next read.
        val event = UsageEvents.Event()
        var current: OutputGetCurrentAppAndActivity? = null
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                current = OutputGetCurrentAppAndActivity(event.packageName, event.className)
            }
        }
        // A window with no foreground moves ends here too, not only a missing usage access.
        return current ?: throw ExceptionFunctions("No app was seen in the foreground: the app needs usage access")
    }

    override val nameResId get() = R.string.function_current_app_activity
}
