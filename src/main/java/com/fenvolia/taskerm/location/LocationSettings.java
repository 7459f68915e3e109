/*
 * Builds, on every call, a new SettingDefinition that pairs the Secure settings namespace with the
 * location mode key, for code that works with SettingDefinitions.
 */
package com.fenvolia.taskerm.location;

import android.provider.Settings;

import com.fenvolia.taskerm.settings.SettingDefinition;
import com.fenvolia.taskerm.settings.SettingsNamespace;

/**
 * The device's location mode setting (Secure location_mode: Settings.Secure.LOCATION_MODE_*).
 */
public final class LocationSettings {
    private LocationSettings() {
    }

    public static SettingDefinition getSettingDefinition() {
        return new SettingDefinition(SettingsNamespace.Secure, Settings.Secure.LOCATION_MODE);
    }
}
