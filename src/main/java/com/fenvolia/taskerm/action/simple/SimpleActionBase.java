/*
 * Narrows ActionBase to actions that apply a single value: the editor type is fixed to a plain
 * EditHelper and the default type to Object, so a subclass only writes apply. The value arrives as
 * text, so each subclass parses it itself.
 */
package com.fenvolia.taskerm.action.simple;

import android.content.Context;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.util.ActionResult;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;

/**
 * An action that applies one value (read from its arg by its executor, an ActionHelperBase).
 */
public abstract class SimpleActionBase<TInput> extends ActionBase<TInput, EditHelper<Action, TInput, ActionEdit>, Object> {
    public SimpleActionBase(ActionSpec spec) {
        super(spec);
    }

    /** Applies the value (as text) to the device. */
    public abstract ActionResult apply(Context context, String value);
}
