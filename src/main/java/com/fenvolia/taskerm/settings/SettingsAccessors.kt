/*
 * Both when expressions list every namespace with no else, so adding a SettingsNamespace value
 * stops this compiling until each gets a case. Each call builds a new accessor on the context.
 */
package com.fenvolia.taskerm.settings

import android.content.Context

// The shell accessors run the settings command as root; the others use the content resolver
fun create(context: Context, namespace: SettingsNamespace, useRoot: Boolean): SettingsAccessor =
    if (useRoot) when (namespace) {
        SettingsNamespace.Global -> GlobalShellSettings(context)
        SettingsNamespace.Secure -> SecureShellSettings(context)
        SettingsNamespace.System -> SystemShellSettings(context)
    } else when (namespace) {
        SettingsNamespace.Global -> ContentGlobalSettings(context)
        SettingsNamespace.Secure -> ContentSecureSettings(context)
        SettingsNamespace.System -> ContentSystemSettings(context)
    }
