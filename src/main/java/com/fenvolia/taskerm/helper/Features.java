/*
 * Gates platform features on the running SDK level; each constant stores the first level that has
 * the feature.
 */
package com.fenvolia.taskerm.helper;

import android.os.Build;

/**
 * Platform features and the Android version they came with.
 */
public enum Features {
    MEDIA_SESSION(Build.VERSION_CODES.LOLLIPOP);

    private final int minSdk;

    Features(int minSdk) {
        this.minSdk = minSdk;
    }

    public boolean isAvailable() {
        // For example, MEDIA_SESSION is available on level 21 or higher and not on level 19.
        return Build.VERSION.SDK_INT >= minSdk;
    }
}
