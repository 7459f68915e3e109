package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * The data of a result handed to an edit helper.
 */
public final class BundleArg {
    private final Bundle bundle;

    public BundleArg(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
