/*
 * Adds only the namespace: getType returns System. Every other behavior is inherited from
 * ContentResolverSettings, built on the given context.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

/**
 * The System namespace, accessed in-process through the ContentResolver rather than the shell.
 */
public final class ContentSystemSettings extends ContentResolverSettings {
    private final SettingsNamespace type = SettingsNamespace.System;

    public ContentSystemSettings(Context context) {
        super(context);
    }

    @Override
    public SettingsNamespace getType() {
        return this.type;
    }
}
