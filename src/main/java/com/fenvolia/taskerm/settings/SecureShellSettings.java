/*
 * Shell-backed accessor for the secure table: the "secure" string goes into every settings get,
 * put, delete and list command built by ShellSettings, and parsed entries carry
 * SettingsNamespace.Secure.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class SecureShellSettings extends ShellSettings {
    private final String namespace = "secure";
    private final SettingsNamespace type = SettingsNamespace.Secure;

    public SecureShellSettings(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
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
