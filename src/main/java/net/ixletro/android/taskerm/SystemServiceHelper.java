/*
 * Wraps Context.getSystemService so that a missing service is logged with the tag and the caller's
 * description. The caller still gets null in that case and must cast and check the result itself.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * Gets a system service by name, logging under tag when the device has none.
 */
public final class SystemServiceHelper {
    private SystemServiceHelper() {
    }

    /** The service (Context.getSystemService(name)); null, logged with what, when there is none. */
    public static Object getSystemService(Context context, String name, String tag, String what) {
        Object service = context.getSystemService(name);
        if (service == null) {
            Log2.error(tag, what + ": no " + name + " service");
        }
        return service;
    }
}
