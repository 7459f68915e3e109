/*
 * Defines the action that sets the default SMS app through the Secure-namespace setting
 * "sms_default_application". Running it goes through an SmsAppHelper, and editing and the default
 * model are inherited from SettingActionHelper.
 */
package com.fenvolia.taskerm.helper.action;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.settings.Setting;
import com.fenvolia.taskerm.settings.SettingsNamespace;

import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.R;

public final class SmsAppSetting extends SettingActionHelper {
    public SmsAppSetting() {
        super(new ActionSpec(252, R.string.an_set_sms_app, 90, 0, "set_sms_app", 2, R.string.pl_app, "", 0, 1));
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle bundle) {
        // Forwards to the typed factory; the bundle of task variables is not handed to the helper.
        return createExecutable(service, action, bundle);
    }

    public SmsAppHelper createExecutable(ExecuteService service, Action action, Bundle taskVars) {
        return new SmsAppHelper(service, action, this);
    }

    @Override
    public Setting createSetting(Context context, String value) {
        // The context is ignored, and value is written as given under the Secure key with the same
        // fixed arguments as the sibling settings.
        return new Setting(SettingsNamespace.Secure, "sms_default_application", value, false, 0, 0, 48, null);
    }
}
