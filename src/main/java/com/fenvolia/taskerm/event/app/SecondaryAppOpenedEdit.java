/*
 * Edit helper for the secondary-app-opened event. After the normal apply, it checks whether the
 * device supports double-tap home. If so, on a background thread it compares the system setting
 * for the double-tap launch component with this app's secondary-app activity. When the two differ
 * it asks the user with an OK/Cancel dialog, writes the setting and then shows a reboot notice.
 */
package com.fenvolia.taskerm.event.app;

import android.content.ComponentName;

import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.event.EventEditHelper;
import com.fenvolia.taskerm.rx.RxHelper;
import com.fenvolia.taskerm.settings.SecureSettingsKt;
import com.fenvolia.taskerm.settings.Setting;
import com.fenvolia.taskerm.settings.SettingDefinition;
import com.fenvolia.taskerm.settings.SettingsNamespace;
import com.fenvolia.taskerm.util.ActivitySecondaryApp;
import com.fenvolia.taskerm.util.SystemServices;

import java.util.Objects;

import kotlin.Unit;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.R;

public final class SecondaryAppOpenedEdit extends EventEditHelper<SecondaryAppOpenedInput> {
    public SecondaryAppOpenedEdit(EventEdit eventEdit, SecondaryAppOpenedEvent event) {
        super(eventEdit, event);
    }

    @Override
    public void apply() {
        super.apply();
        // On devices without double-tap home support the apply stops after the normal steps.
        if (!SystemServices.supportsDoubleTapHome(getEventEdit())) return;
        // Offers to point the double-tap home shortcut at the secondary app activity
        RxHelper.runInBackground(() -> {
            try {
                SettingDefinition setting = new SettingDefinition(SettingsNamespace.System, "double_tab_launch_component");
                // blockingGet is used because this runs on a background thread, so the call waits
                // for the value without holding up the UI.
                String currentApp = SecureSettingsKt.getSettingString(getEventEdit(), setting).blockingGet();
                String installedApp = new ComponentName(getEventEdit(), ActivitySecondaryApp.class).flattenToString();
                // Nothing to do when the shortcut already points at this app's secondary-app
                // activity.
                if (Objects.equals(currentApp, installedApp)) return Unit.INSTANCE;

                // If the user cancels, the setting is left unchanged.
                if (!TaskerDialogsKt.showOkCancelDialog(getEventEdit(), R.string.dt_samsung_double_tap_home, R.string.dc_samsung_double_tap_home_secondary).blockingGet().isOk())
                    return Unit.INSTANCE;

                SecureSettingsKt.setSecureSetting(getEventEdit(),
                        new Setting(setting, installedApp)).blockingGet();
                TaskerDialogsKt.showMessageDialog(getEventEdit(), R.string.dt_samsung_double_tap_home, R.string.dc_reboot_to_apply).blockingGet();
            } catch (Throwable e) {
                // A failure in any step, including the setting write, goes to handleError rather
                // than out of the background task.
                RxHelper.handleError(getEventEdit(), e);
            }
            // The lambda returns Unit on every path, including after an error.
            return Unit.INSTANCE;
        });
    }
}
