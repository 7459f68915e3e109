/*
 * Builds %variable names for conditions and runs the plugin configuration round trip. createIntent
 * opens the plugin's edit screen with the current Bundle. getBundle reads the Bundle back from the
 * result, and isSizeOk checks it before it is kept. Scope picks the intent action for events,
 * states or actions. applyEvent and applyStyle then update the event and the row that shows it.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

/**
 * The names of the variables that configurables give, and the plugin configuration of an item's
 * plugin arg: the intent that opens the plugin's edit screen and the Bundle it gives back.
 */
public final class VariableNames {
    /** What kind of item a plugin configures. */
    public enum Scope {
        Event("net.dinglisch.android.tasker.ACTION_EDIT_EVENT"),
        State("com.twofortyfouram.locale.intent.action.EDIT_CONDITION"),
        Action("com.twofortyfouram.locale.intent.action.EDIT_SETTING");

        /**
         * The intent action that opens the edit screen for plugins of this scope.
         */
        private final String editAction;

        Scope(String editAction) {
            this.editAction = editAction;
        }
    }

    /** What a variable name is built for. */
    public enum Type {
        Condition
    }

    public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    public static final String EXTRA_TYPE = "net.ixletro.android.taskerm.extra.TYPE";
    /** The most a plugin's Bundle may take when written out (as the plugin API allows). */
    public static final int MAX_BUNDLE_SIZE = 25 * 1024;

    private VariableNames() {
    }

    /** %item_input for a condition (lower case, spaces as "_"); the input alone without an item. */
    public static String build(Type type, String itemName, String input) {
        // e.g. item "Wifi Near" with input "SSID" gives "%wifi_near_ssid". The lower case makes it
        // a local name by VariableUtil.isLocal.
        String name = itemName != null ? itemName + "_" + input : input;
        return "%" + name.toLowerCase().replace(' ', '_');
    }

    /**
     * The intent of the screen that configures the item's plugin arg, with its current Bundle;
     * null when no app on the device has such a screen.
     */
    public static Intent createIntent(Context context, Scope scope, PluginConfig config, int type, String plugin) {
        Intent intent = new Intent(scope.editAction);
        // With a package set, resolveActivity below looks only at that plugin's screen.
        if (plugin != null)
            intent.setPackage(plugin);
        intent.putExtra(EXTRA_TYPE, type);
        // An unconfigured arg sends no Bundle extra.
        if (config.isConfigured())
            intent.putExtra(EXTRA_BUNDLE, config.getBundle());
        // Checked here so callers never get an intent nothing can handle; flags 0 applies no extra
        // filtering.
        if (context.getPackageManager().resolveActivity(intent, 0) == null)
            return null;
        return intent;
    }

    /** The configuration Bundle a plugin's screen gave back; null when it gave none. */
    public static Bundle getBundle(Intent result) {
        return result != null ? result.getBundleExtra(EXTRA_BUNDLE) : null;
    }

    /** Whether the Bundle is small enough to keep. */
    public static boolean isSizeOk(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            // dataSize counts everything writeBundle wrote; e.g. 30720 bytes exceed the limit of
            // 25 * 1024 = 25600.
            return parcel.dataSize() <= MAX_BUNDLE_SIZE;
        } finally {
            // Parcels are pooled, so recycling in finally returns this one even when writing
            // throws.
            parcel.recycle();
        }
    }

    /**
     * The plugin arg of the event now holds a new Bundle: the event's args are laid out again for
     * its type, keeping the ones that fit (the Bundle among them).
     */
    public static void applyEvent(Event event, int type, Scope scope) {
        event.setType(type);
    }

    /** An unconfigured plugin (no spec) shows in italics. */
    public static void applyStyle(TextView view, Bundle spec) {
        // A null typeface keeps the view's font family and changes only the style.
        view.setTypeface(null, spec == null ? Typeface.ITALIC : Typeface.NORMAL);
    }
}
