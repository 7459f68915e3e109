/*
 * Trigger helper for app-changed events; it uses the inherited build and delivery unchanged.
 */
package com.fenvolia.taskerm.event.app;

import com.fenvolia.taskerm.event.EventTriggerHelper;

public final class AppChangedTrigger extends EventTriggerHelper<AppChangedInput> {
    public AppChangedTrigger(AppChangedEvent eventBase) {
        super(eventBase);
    }
}
