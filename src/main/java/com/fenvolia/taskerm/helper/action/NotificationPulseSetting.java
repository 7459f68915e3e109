/*
 * Defines the notification pulse action, which targets the System-namespace setting
 * "notification_light_pulse". Execution goes through a BoolToIntHelper, while editing and the
 * default model come from SettingActionHelper.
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

public final class NotificationPulseSetting extends SettingActionHelper {
    public NotificationPulseSetting() {
        super(new ActionSpec(259, R.string.an_notification_pulse, 20, 2, "notification_pulse", 3, R.string.pl_set, "", 0, 1));
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle bundle) {
        // Forwards to the typed factory below, and the task variables bundle stops there.
        return createExecutable(service, action, bundle);
    }

    public BoolToIntHelper createExecutable(ExecuteService service, Action action, Bundle taskVars) {
        return new BoolToIntHelper(service, action, this);
    }

    @Override
    public Setting createSetting(Context context, String value) {
        // The context is unused; value is passed through as given, with the same trailing
        // constructor arguments (false, 0, 0, 48, null) as the other namespace-based settings in
        // this package.
        return new Setting(SettingsNamespace.System, "notification_light_pulse", value, false, 0, 0, 48, null);
    }
}
