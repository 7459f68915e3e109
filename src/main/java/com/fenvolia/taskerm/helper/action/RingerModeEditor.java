/*
 * Binds the shared ActionEditor base to RingerModeAction; it adds no behaviour and passes the edit
 * screen and the action definition straight to the base.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.setting.ActionEditor;

import net.ixletro.android.taskerm.ActionEdit;

/**
 * The editor of the ringer mode action in the action edit screen.
 */
public final class RingerModeEditor extends ActionEditor<RingerModeAction> {
    public RingerModeEditor(ActionEdit actionEdit, ActionBase<?, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}
