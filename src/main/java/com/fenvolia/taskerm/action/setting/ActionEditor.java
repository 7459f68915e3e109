/*
 * Base for action editors built on ActionEditHelper with an untyped input, Object; it accepts a
 * definition with any type parameters and passes it on as a raw ActionBase.
 */
package com.fenvolia.taskerm.action.setting;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;

import net.ixletro.android.taskerm.ActionEdit;

/**
 * The editor of an action whose new actions start as TAction (its definition's createDefault).
 * Its subscriptions go through the edit screen's helper (ActionEditHelper).
 */
public abstract class ActionEditor<TAction> extends ActionEditHelper<Object> {
    public ActionEditor(ActionEdit actionEdit, ActionBase<?, ?, ?> actionBase) {
        super(actionEdit, (ActionBase) actionBase);
    }
}
