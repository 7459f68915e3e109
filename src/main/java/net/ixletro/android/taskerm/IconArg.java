/*
 * Holds a resource id together with the Resources it belongs to, and both are fixed when the
 * object is made.
 */
package net.ixletro.android.taskerm;

import android.content.res.Resources;

/**
 * An icon given by a resource of the app.
 */
public class IconArg {
    private final Resources res;
    private final int resId;

    public IconArg(Resources res, int resId) {
        this.res = res;
        this.resId = resId;
    }

    public int getResId() { return resId; }
}
