package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * A Bundle handed between screens that holds an item's data (e.g. an event's, see Event).
 */
public final class Bundles {
    private final Bundle bundle;

    public Bundles(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        return bundle;
    }
}
