/*
 * An immutable key with its namespace, access flag and SDK bounds, none of which change after
 * construction. Each value is readable under two getter names that return the same field, such as
 * getKey and getName. getUri maps the key into its namespace's content URI.
 */
package com.fenvolia.taskerm.settings;

import android.net.Uri;
import android.provider.Settings;

/**
 * One setting of one namespace, without a value. min and max are the Android versions (SDK
 * levels) the setting exists on; by default every version. isFlag marks a setting that is read
 * and written as root through the settings shell command (the shell list marks its settings so)
 * instead of through the content resolver.
 */
public class SettingDefinition {
    private final SettingsNamespace type;
    private final String key;
    private final boolean isFlag;
    private final int min;
    private final int max;

    public SettingDefinition(SettingsNamespace type, String key, boolean isFlag, int min, int max) {
        this.type = type;
        this.key = key;
        this.isFlag = isFlag;
        this.min = min;
        this.max = max;
    }

    public SettingDefinition(SettingsNamespace type, String key, boolean isFlag) {
        // 0 and Integer.MAX_VALUE span every SDK level, so a definition made without bounds covers
        // all versions.
        this(type, key, isFlag, 0, Integer.MAX_VALUE);
    }

    public SettingDefinition(SettingsNamespace type, String key) {
        // Without isFlag, the setting goes through the content resolver.
        this(type, key, false);
    }

    public final SettingsNamespace getType() {
        return type;
    }

    public final SettingsNamespace getNamespace() {
        return type;
    }

    public final String getKey() {
        return key;
    }

    public final String getName() {
        return key;
    }

    public final boolean isFlag() {
        return isFlag;
    }

    public final boolean getUseRoot() {
        return isFlag;
    }

    public final int getMin() {
        return min;
    }

    public final int getMax() {
        return max;
    }

    public final int getMinSdk() {
        return min;
    }

    public final int getMaxSdk() {
        return max;
    }

    public final Uri getUri() {
        switch (type) {
            case Global:
                return Settings.Global.getUriFor(key);
            case Secure:
                return Settings.Secure.getUriFor(key);
            // SettingsNamespace has only Global, Secure and System, since the accessor factory's
            // when covers exactly these with no else. This branch therefore serves System.
            default:
                return Settings.System.getUriFor(key);
        }
    }
}
