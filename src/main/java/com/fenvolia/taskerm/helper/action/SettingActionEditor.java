/*
 * Binds the shared ActionEditor base to SettingAction; it adds no behaviour and passes the edit
 * screen and the action definition straight to the base.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.setting.ActionEditor;

import net.ixletro.android.taskerm.ActionEdit;

/**
 * The editor of the setting actions in the action edit screen.
 */
public final class SettingActionEditor extends ActionEditor<SettingAction> {
    public SettingActionEditor(ActionEdit actionEdit, ActionBase<?, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}
