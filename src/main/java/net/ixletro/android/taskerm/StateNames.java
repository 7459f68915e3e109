/*
 * Turns a state code into its display name by finding the state in StateRegistry and looking up
 * its spec's name resource. The Resources are held statically and taken from the application
 * context, so one init from any activity serves all later calls.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;

import com.fenvolia.taskerm.state.StateBase;
import com.fenvolia.taskerm.state.StateRegistry;

/**
 * The names of state types, from each state's StateSpec. The app's resources are taken once a
 * part of the app has started (init).
 */
public final class StateNames {
    private static Resources resources;

    private StateNames() {
    }

    public static void init(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    /** Null for a code no state has, or before init. */
    public static String getName(int code) {
        StateBase<?, ?, ?, ?, ?> state = StateRegistry.getState(code);
        if (state == null || resources == null) {
            return null;
        }
        return resources.getString(state.getSpec().getNameResId());
    }
}
