/*
 * Adds or updates one app's notification throttle. It reads the stored map, puts the package with
 * its interval, writes the map back and returns the full list.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import com.fenvolia.taskerm.util.AppBasic
import net.ixletro.android.taskerm.R

class InputAddThrottleNotifications(
    @field:FunctionInput(0) val app: AppBasic,
    @field:FunctionInput(1) val time: Int
)

/** Throttles the app's notifications to one every so many milliseconds; gives the throttled apps. */
class AddThrottleNotifications : FunctionBase<InputAddThrottleNotifications, OutputGetThrottledNotifications>() {
    override val inputClass get() = InputAddThrottleNotifications::class.java

    override val outputClass get() = OutputGetThrottledNotifications::class.java

    override fun doIt(context: Context, input: InputAddThrottleNotifications): OutputGetThrottledNotifications {
        // Adding a pair whose package is already present replaces the old interval, so calling
        // with 500 and then 2000 leaves 2000.
        setThrottledNotifications(context, getThrottledNotifications(context) + (input.app.packageName to input.time))
        return GetThrottledNotifications().doIt(context, InputGetThrottledNotifications())
    }

    override val nameResId get() = R.string.throttle_notification_app_add
}
