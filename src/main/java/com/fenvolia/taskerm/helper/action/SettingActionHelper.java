/*
 * Shared base for the setting-backed actions in this package. It fixes the edit screen to a
 * SettingActionEditor and the default model to a new SettingAction, leaving each subclass to
 * supply only its executor and its createSetting.
 */
package com.fenvolia.taskerm.helper.action;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.HasArgsEdit;

import com.fenvolia.taskerm.action.setting.ActionEditor;
import com.fenvolia.taskerm.action.setting.SettingActionBase;
import com.fenvolia.taskerm.helper.EditHelper;

public abstract class SettingActionHelper extends SettingActionBase {
    public SettingActionHelper(ActionSpec spec) {
        super(spec);
    }

    @Override
    public EditHelper createArgsHelper(HasArgsEdit argsEdit) {
        // Only an ActionEdit is accepted; another HasArgsEdit would throw on the cast.
        return createActionEditor((ActionEdit) argsEdit);
    }

    @Override
    public Object createDefault() {
        return createAction();
    }

    public ActionEditor<SettingAction> createActionEditor(ActionEdit actionEdit) {
        // The editor is given this helper together with the edit screen, so one editor class
        // serves every subclass.
        return new SettingActionEditor(actionEdit, this);
    }

    public SettingAction createAction() {
        // A fresh SettingAction is returned on each call.
        return new SettingAction();
    }
}
