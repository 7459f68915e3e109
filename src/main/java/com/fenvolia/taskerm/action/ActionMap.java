/*
 * Passes every action definition it is given to ConfigurableMap, with the type parameters fixed to
 * action definitions, Action and ActionSpec.
 */
package com.fenvolia.taskerm.action;

import com.fenvolia.taskerm.monitor.ConfigurableMap;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionSpec;

/**
 * The action definitions by code.
 */
public final class ActionMap extends ConfigurableMap<ActionBase<?, ?, ?>, Action, ActionSpec> {
    public ActionMap(ActionBase<?, ?, ?>... actions) {
        super(actions);
    }
}
