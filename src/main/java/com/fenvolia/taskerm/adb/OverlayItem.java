/*
 * Describes one overlay by its enabled state, package name and category, and formats it for
 * display and for the overlay shell command. Display text drops a leading com.android. or
 * com.google.android. prefix, while getOverlayCommand uses the full name.
 */
package com.fenvolia.taskerm.adb;

import com.fenvolia.taskerm.util.StringUtils;

public final class OverlayItem {
    private final boolean enabled;
    private final String name;
    private final String category;

    public OverlayItem(boolean enabled, String name, String category) {
        this.enabled = enabled;
        this.name = name;
        this.category = category;
    }

    public final String getName() {
        return this.name;
    }

    private final String stripPackagePrefix(String value) {
        // The com.android. prefix is removed first, so "com.android.systemui" becomes "systemui"
        // and "com.google.android.foo" becomes "foo".
        return StringUtils.removePrefix(StringUtils.removePrefix(value, "com.android."), "com.google.android.");
    }

    @Override
    public String toString() {
        return getDisplayCategory() + " - " + getDisplayName();
    }

    public final String toHtml() {
        // Enabled overlays are shown in green and disabled ones in gray, around the same text that
        // toString gives.
        return "<font color=\"" + (this.enabled ? "green" : "gray") + "\">" + toString() + "</font>";
    }

    public final String getDisplayName() {
        return stripPackagePrefix(this.name);
    }

    public final String getDisplayCategory() {
        return stripPackagePrefix(this.category);
    }

    public final String getOverlayCommand(boolean enable) {
        // With enable true and the name "com.android.theme.x", this gives "cmd overlay enable
        // com.android.theme.x".
        return "cmd overlay " + (enable ? "enable" : "disable") + " " + this.name;
    }
}
