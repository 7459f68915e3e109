/*
 * Keeps the throttle map as one JSON object string in the functions' preferences.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import org.json.JSONObject

private const val THROTTLED_NOTIFICATIONS_KEY = "throttled_notifications"

/** An app whose notifications are throttled, and the milliseconds that must pass between two of them. */
class ThrottledNotification(val packageName: String, val time: Int)

class InputGetThrottledNotifications

class OutputGetThrottledNotifications(val notifications: Array<ThrottledNotification>)

/** The throttled apps (package name to milliseconds), kept in the functions' preferences. */
fun getThrottledNotifications(context: Context): Map<String, Int> {
    /**
     * With no saved string the JSON is {}, which gives an empty map; a stored value that is not an
     * int makes getInt throw.
     */
    val json = JSONObject(context.getPreferencesFunctions().getString(THROTTLED_NOTIFICATIONS_KEY, null) ?: "{}")
    return json.keys().asSequence().associateWith { json.getInt(it) }
}

fun setThrottledNotifications(context: Context, throttled: Map<String, Int>) {
    // apply writes to disk in the background, but the in-memory preferences change at once, so a
    // read right after sees the new map.
    context.getPreferencesFunctions().edit().putString(THROTTLED_NOTIFICATIONS_KEY, JSONObject(throttled).toString()).apply()
}
