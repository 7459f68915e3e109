/*
 * Defines the power mode action, backed by the Global-namespace setting "low_power". Running it is
 * delegated to an OutputIntHelper, and the editor and default model are inherited from
 * SettingActionHelper.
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

public final class PowerModeSetting extends SettingActionHelper {
    public PowerModeSetting() {
        super(new ActionSpec(175, R.string.an_power_mode, 104, 1, "power_mode", 0, R.string.pl_mode, "", 0, 1));
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle bundle) {
        // Forwards to the typed factory; the task variables bundle is not used by the helper it
        // builds.
        return createExecutable(service, action, bundle);
    }

    public OutputIntHelper createExecutable(ExecuteService service, Action action, Bundle taskVars) {
        return new OutputIntHelper(service, action, this);
    }

    @Override
    public Setting createSetting(Context context, String value) {
        // The context is ignored, and value is stored as given under the Global key with the
        // package's usual fixed arguments.
        return new Setting(SettingsNamespace.Global, "low_power", value, false, 0, 0, 48, null);
    }
}
