/*
 * Adds only the namespace: getType returns Secure. Every other behavior is inherited from
 * ContentResolverSettings, built on the given context.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

/**
 * The Secure namespace, accessed in-process through the ContentResolver rather than the shell.
 */
public final class ContentSecureSettings extends ContentResolverSettings {
    private final SettingsNamespace type = SettingsNamespace.Secure;

    public ContentSecureSettings(Context context) {
        super(context);
    }

    @Override
    public SettingsNamespace getType() {
        return this.type;
    }
}
