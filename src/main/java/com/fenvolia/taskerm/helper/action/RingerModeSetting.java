/*
 * Defines the ringer mode action directly on ActionBase instead of SettingActionHelper, so it
 * supplies its own editor (RingerModeEditor), default model (RingerModeAction) and choices array.
 * Execution goes to a RingerModeHelper, which, unlike the setting-based helpers, also receives the
 * task variables bundle. Each framework override casts the generic argument and forwards to a
 * typed method below.
 */
package com.fenvolia.taskerm.helper.action;

import android.content.res.Resources;
import android.os.Bundle;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.R;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.EditHelper;

public final class RingerModeSetting extends ActionBase {
    public RingerModeSetting() {
        super(new ActionSpec(313, R.string.an_ringer_mode, 20, 1, "ringer_mode", 0, R.string.pl_mode, "", 0, 1));
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle bundle) {
        return createExecutable(service, action, bundle);
    }

    @Override
    public EditHelper createArgsHelper(HasArgsEdit argsEdit) {
        // The cast means any HasArgsEdit that is not an ActionEdit throws ClassCastException here.
        return createEditor((ActionEdit) argsEdit);
    }

    @Override
    public Integer getChoicesArrayId(Resources resources, int actionVersion, ArgList args) {
        // As with the editor, args must be an Action or the cast fails.
        return getActionChoicesArrayId(resources, actionVersion, (Action) args);
    }

    public RingerModeHelper createExecutable(ExecuteService service, Action action, Bundle taskVars) {
        return new RingerModeHelper(service, action, taskVars, this);
    }

    public Integer getActionChoicesArrayId(Resources res, int actionVersion, Action action) {
        // The same array is returned for every version and action; res, actionVersion and action
        // are ignored.
        return R.array.actionedit_array_action_choices_ringer_mode;
    }

    @Override
    public Object createDefault() {
        // Each call yields a new RingerModeAction, so defaults are never shared between edits.
        return createAction();
    }

    public RingerModeEditor createEditor(ActionEdit actionEdit) {
        return new RingerModeEditor(actionEdit, this);
    }

    public RingerModeAction createAction() {
        return new RingerModeAction();
    }
}
