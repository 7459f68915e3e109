/*
 * Wraps a Bundle that may be null, where null means not configured, and renders its entries as
 * "key: value" lines.
 */
package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * An arg that holds a configuration Bundle (a plugin's, or the output variables' choice).
 */
public final class PluginConfig {
    private Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isConfigured() {
        return bundle != null;
    }

    /** The configuration's values, "key: value", the first only unless allEntries. */
    public String getDisplayText(boolean allEntries) {
        // An unset bundle gives empty text, not null.
        if (bundle == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Keys are sorted so the text is the same every time. Without allEntries the loop stops
        // before the second key: keys {b, a} give only "a: …".
        for (String key : new java.util.TreeSet<>(bundle.keySet())) {
            if (text.length() > 0) {
                if (!allEntries) break;
                text.append('\n');
            }
            text.append(key).append(": ").append(bundle.get(key));
        }
        return text.toString();
    }

    /** What the configuration is, for showing it: its Bundle. */
    public Bundle getSpec() {
        return bundle;
    }
}
