/*
 * Defines the shared base of every action type: a subclass passes its ActionSpec up to
 * Configurable and overrides only the factory methods it needs. At run time createExecutor builds
 * the object that does the work, and getInput asks createInput for a fresh object on every call,
 * so no two runs share an input. In the editor, createHelper always goes through createArgsHelper,
 * so overriding createArgsHelper changes both entry points. isAvailable only forwards to
 * needsRootOrAdb, so a subclass that overrides needsRootOrAdb also changes what the editor offers.
 */
package com.fenvolia.taskerm.action;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.helper.action.ActionExecutor;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.monitor.Configurable;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionNames;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.HasArgsEdit;

/**
 * The definition of an action type, registered in ActionRegistry by its spec's code: it creates
 * the executor that runs an action of its type (createExecutor), its input, its editor and its
 * default, and says what running it needs (root or ADB, permissions, API level in the spec).
 */
public abstract class ActionBase<TInput, THelperEdit extends EditHelper<Action, TInput, ActionEdit>, TAction>
        extends Configurable<TInput, THelperEdit, ActionEdit, Action, ActionSpec> {

    public ActionBase(ActionSpec spec) {
        super(spec);
    }

    @Override
    protected String getLabel() {
        // The label is looked up from the spec's code alone, so it follows whatever name is
        // registered for that code.
        return ActionNames.getName(getSpecCode());
    }

    /**
     * The object the executor's run gets, its InputDefinition fields filled from the action's args.
     * By default none (null): the executor reads the args itself.
     */
    @Override
    public TInput createInput() {
        return null;
    }

    /** A new input for each run. */
    public final TInput getInput() {
        // Nothing is cached, so with the default createInput every call returns null.
        return createInput();
    }

    /** Whether running needs root or ADB over Wi-Fi; by default not. */
    public boolean needsRootOrAdb(Context context, TInput input) {
        return false;
    }

    /** The variable an output named name goes to: %name. */
    public String getOutputVarName(String name) {
        return withPercent(name);
    }

    /** Whether the editor offers ADB over Wi-Fi: for actions that need root or ADB. */
    public boolean isAvailable(Context context, TInput input) {
        // A subclass that overrides only needsRootOrAdb gets this behaviour too, since the result
        // is passed through unchanged.
        return needsRootOrAdb(context, input);
    }

    /** The executor that runs action with the task's variables. */
    public abstract ActionExecutor createExecutor(ExecuteService service, Action action, Bundle taskVars);

    /**
     * The action's editor in the action edit screen; by default a plain ActionEditHelper (which
     * offers ADB over Wi-Fi when the action needs it).
     */
    public EditHelper createArgsHelper(HasArgsEdit argsEdit) {
        // The empty braces make an anonymous subclass, which works even when ActionEditHelper is
        // abstract; this definition goes to the helper with the edit screen.
        return new ActionEditHelper<TInput>((ActionEdit) argsEdit, this) {
        };
    }

    @Override
    public THelperEdit createHelper(ActionEdit actionEdit) {
        // The cast is unchecked, so createArgsHelper must return a THelperEdit for this type or
        // callers fail when they use the result.
        return (THelperEdit) createArgsHelper(actionEdit);
    }

    /** A new action of this type as the editor starts it; by default none (null). */
    public TAction createDefault() {
        return null;
    }

    /** The string array of the choices of the action's int arg; null when it has none. */
    public Integer getChoicesArrayId(Resources resources, int actionVersion, ArgList args) {
        return null;
    }
}
