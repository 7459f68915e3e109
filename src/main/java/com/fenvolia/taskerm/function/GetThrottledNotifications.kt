/*
 * Returns the throttled notifications as a function result. Each entry from
 * getThrottledNotifications becomes a ThrottledNotification built from its key and value, and the
 * entries are collected into an array.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import net.ixletro.android.taskerm.R

class GetThrottledNotifications : FunctionBase<InputGetThrottledNotifications, OutputGetThrottledNotifications>() {
    override val inputClass get() = InputGetThrottledNotifications::class.java

    override val outputClass get() = OutputGetThrottledNotifications::class.java

    /**
     * The input object is not read, so the result depends only on what getThrottledNotifications
     * returns for the context.
     */
    override fun doIt(context: Context, input: InputGetThrottledNotifications): OutputGetThrottledNotifications {
        val notifications = getThrottledNotifications(context).map {
            ThrottledNotification(
                    it.key,
                    it.value
            )
        }
        return OutputGetThrottledNotifications(notifications.toTypedArray())
    }

    override val nameResId get() = R.string.throttle_notification_app_get
}
