// Stand-in for the Play licensing library's checker (not served). There is no licence server
// here, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public final class LicenseChecker {
    public static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(e_2 callback) {
        // Answers "not licensed" at once, where the library asks Google Play's licensing service.
        callback.a(NOT_LICENSED, null);
    }
}
