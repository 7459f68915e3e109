package com.fenvolia.taskerm.event.app;

import com.fenvolia.taskerm.event.EventTriggerHelper;

/**
 * Base trigger logic only; checkState keeps returning null.
 */
public final class SecondaryAppOpenedTrigger2 extends EventTriggerHelper<SecondaryAppOpenedInput> {
    public SecondaryAppOpenedTrigger2(SecondaryAppOpenedEvent eventBase) {
        super(eventBase);
    }

}
