/*
 * Extension on ActivitySecondaryApp that finds the registered SecondaryAppOpenedEvent and triggers
 * it, with the activity as context and the launching intent's action (null when there is no
 * intent) as output.
 */
package com.fenvolia.taskerm.event.app

import com.fenvolia.taskerm.event.EventRegistry
import com.fenvolia.taskerm.util.ActivitySecondaryApp

fun ActivitySecondaryApp.fireSecondaryAppOpened() {
    // If no SecondaryAppOpenedEvent is registered, casting the null result throws.
    val eventSecondaryAppOpened =
        EventRegistry.getAllEvents().values.firstOrNull { it is SecondaryAppOpenedEvent } as SecondaryAppOpenedEvent
    eventSecondaryAppOpened.trigger(
        this,
        null,
        SecondaryAppOpenedInput(),
        OutputSecondaryAppOpened(intent?.action), null, null
    )
}
