/*
 * Defines the location mode action: the constructor fixes its ActionSpec, running it is handed to
 * an IntResultHelper, and the stored setting comes from the definition held by LocationSettings
 * rather than from a namespace and key. Editing and the default action model are inherited from
 * SettingActionHelper.
 */
package com.fenvolia.taskerm.helper.action;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.location.LocationSettings;
import com.fenvolia.taskerm.settings.Setting;

import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.R;

public final class LocationModeSetting extends SettingActionHelper {
    public LocationModeSetting() {
        super(new ActionSpec(905, R.string.an_location_mode, 60, 4, "location_mode", 0, R.string.pl_mode, "", 0, 1));
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle bundle) {
        // The task variables bundle is accepted but not passed on, because the helper is built
        // from only the service, the action and this definition.
        return createExecutable(service, action, bundle);
    }

    public IntResultHelper createExecutable(ExecuteService service, Action action, Bundle taskVars) {
        return new IntResultHelper(service, action, this);
    }

    @Override
    public Setting createSetting(Context context, String value) {
        // The context is ignored, and value is passed through unchanged to the shared location
        // setting definition.
        return new Setting(LocationSettings.getSettingDefinition(), value);
    }
}
