/*
 * Only supplies the pair ShellSettings works from: a lowercase command argument and the matching
 * enum value. Both are fixed, and running the command is left to the inherited code.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

/**
 * The System namespace through the shell. "system" is passed to the settings command and must
 * match type, because parsed Settings are tagged with getType().
 */
public final class SystemShellSettings extends ShellSettings {
    private final String namespace = "system";
    private final SettingsNamespace type = SettingsNamespace.System;

    public SystemShellSettings(Context context) {
        super(context);
    }

    @Override
    public SettingsNamespace getType() {
        return this.type;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }
}
