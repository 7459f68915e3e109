/*
 * A trigger for the Secondary App Opened event that adds nothing to EventTriggerHelper but its
 * constructor.
 */
package com.fenvolia.taskerm.event.app;

import com.fenvolia.taskerm.event.EventTriggerHelper;

/**
 * Base trigger logic only; checkState keeps returning null.
 */
public final class SecondaryAppOpenedTrigger extends EventTriggerHelper<SecondaryAppOpenedInput> {
    public SecondaryAppOpenedTrigger(SecondaryAppOpenedEvent eventBase) {
        super(eventBase);
    }

}
