/*
 * Edit helper for the app-changed event; it adds nothing to EventEditHelper.
 */
package com.fenvolia.taskerm.event.app;

import com.fenvolia.taskerm.event.EventEditHelper;

import net.ixletro.android.taskerm.EventEdit;

public final class AppChangedEdit extends EventEditHelper<AppChangedInput> {
    public AppChangedEdit(EventEdit eventEdit, AppChangedEvent event) {
        super(eventEdit, event);
    }

}
