/*
 * Removes one app from the throttle map kept in preferences and returns the apps still throttled.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import com.fenvolia.taskerm.util.AppBasic
import net.ixletro.android.taskerm.R

class InputRemoveThrottleNotifications(@field:FunctionInput(0) val app: AppBasic)

/** Stops throttling the app's notifications; gives the apps still throttled. */
class RemoveThrottleNotifications : FunctionBase<InputRemoveThrottleNotifications, OutputGetThrottledNotifications>() {
    override val inputClass get() = InputRemoveThrottleNotifications::class.java

    override val outputClass get() = OutputGetThrottledNotifications::class.java

    override fun doIt(context: Context, input: InputRemoveThrottleNotifications): OutputGetThrottledNotifications {
        // Minus on a map drops the key if it is present; removing an app that was never throttled
        // writes the map back unchanged and still lists the others.
        setThrottledNotifications(context, getThrottledNotifications(context) - input.app.packageName)
        return GetThrottledNotifications().doIt(context, InputGetThrottledNotifications())
    }

    override val nameResId get() = R.string.throttle_notification_app_remove
}
