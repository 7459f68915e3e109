package com.fenvolia.taskerm.event.app

import com.fenvolia.taskerm.event.eventRegistry
import com.fenvolia.taskerm.util.ActivitySecondaryApp

fun ActivitySecondaryApp.fireSecondaryAppOpened() {
    // If no EventSecondaryAppOpened is registered, casting the null result throws.
    val eventSecondaryAppOpened =
        eventRegistry.events.firstOrNull { it is EventSecondaryAppOpened } as EventSecondaryAppOpened
    eventSecondaryAppOpened.trigger(
        this,
        null,
        SecondaryAppOpenedInput(),
        OutputSecondaryAppOpened(intent?.action)
    )
}
