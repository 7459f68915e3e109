/*
 * Turns one value into a write of a device setting. apply asks the subclass for the Setting, hands
 * it to setSecureSetting, and maps the outcome to a success or to an error that names the key and
 * the value.
 */
package com.fenvolia.taskerm.action.setting;

import android.content.Context;

import com.fenvolia.taskerm.action.simple.SimpleActionBase;
import com.fenvolia.taskerm.helper.action.ActionInput;
import com.fenvolia.taskerm.settings.SecureSettingsKt;
import com.fenvolia.taskerm.settings.Setting;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerm.util.SuccessResult;

import net.ixletro.android.taskerm.ActionSpec;

/**
 * An action that writes one device setting (createSetting) with the value, through the settings
 * layer.
 */
public abstract class SettingActionBase extends SimpleActionBase<ActionInput> {
    public SettingActionBase(ActionSpec spec) {
        super(spec);
    }

    /** The setting to write: its namespace and key with that value. */
    public abstract Setting createSetting(Context context, String value);

    @Override
    public ActionResult apply(Context context, String value) {
        Setting setting = createSetting(context, value);
        // blockingGet holds the calling thread until the write reports true or false. An error
        // from the write comes out of here as an exception instead of becoming an ErrorResult.
        if (SecureSettingsKt.setSecureSetting(context, setting).blockingGet()) {
            return new SuccessResult();
        }
        return new ErrorResult("Couldn't set " + setting.getKey() + " to " + value);
    }
}
