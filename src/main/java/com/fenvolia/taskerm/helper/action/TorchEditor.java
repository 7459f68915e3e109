/*
 * Adds nothing of its own: it passes the edit screen and the action's definition to ActionEditor,
 * which supplies all editing, typed on TorchAction.
 */
package com.fenvolia.taskerm.helper.action;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.setting.ActionEditor;

import net.ixletro.android.taskerm.ActionEdit;

/**
 * The editor of the torch action in the action edit screen.
 */
public final class TorchEditor extends ActionEditor<TorchAction> {
    public TorchEditor(ActionEdit actionEdit, ActionBase<?, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }
}
