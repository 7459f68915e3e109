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
}
