/*
 * Defines the stay-on-while-plugged-in action, which targets the Global-namespace setting
 * "stay_on_while_plugged_in". Execution is delegated to a StayOnHelper, while editing and the
 * default action model come from SettingActionHelper.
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

public final class StayOnSetting extends SettingActionHelper {
    public StayOnSetting() {
        super(new ActionSpec(820, R.string.an_stay_on_while_plugged_in, 40, 2, "stay_on", 0, R.string.pl_mode, "", 0, 1));
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle bundle) {
        // Forwards to the typed factory; the task variables bundle is not passed to the helper.
        return createExecutable(service, action, bundle);
    }

    public StayOnHelper createExecutable(ExecuteService service, Action action, Bundle taskVars) {
        return new StayOnHelper(service, action, this);
    }

    @Override
    public Setting createSetting(Context context, String value) {
        // The context is unused, and value goes into the Global key unchanged alongside the
        // package's common fixed arguments.
        return new Setting(SettingsNamespace.Global, "stay_on_while_plugged_in", value, false, 0, 0, 48, null);
    }
}
