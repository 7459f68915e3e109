/*
 * Shell-backed accessor for the global table: ShellSettings puts getNamespace, here "global", into
 * each settings command and tags parsed results with SettingsNamespace.Global, so the two values
 * must name the same table.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class GlobalShellSettings extends ShellSettings {
    private final String namespace = "global";
    private final SettingsNamespace type = SettingsNamespace.Global;

    public GlobalShellSettings(Context context) {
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
