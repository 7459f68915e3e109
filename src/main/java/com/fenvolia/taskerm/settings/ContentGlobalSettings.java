/*
 * Global-namespace accessor that reads and writes through the content resolver; it inherits every
 * operation from ContentResolverSettings and only fixes the namespace to SettingsNamespace.Global.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ContentGlobalSettings extends ContentResolverSettings {
    private final SettingsNamespace type = SettingsNamespace.Global;

    public ContentGlobalSettings(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public SettingsNamespace getType() {
        return this.type;
    }
}
