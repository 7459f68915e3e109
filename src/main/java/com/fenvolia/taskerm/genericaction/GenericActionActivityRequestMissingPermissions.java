/*
 * Checks each permission when the Single is subscribed and asks only for the missing ones through
 * PermissionRequestActivity.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;

import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for those of the permissions the app lacks (PermissionRequestActivity). The
 * result is a success when all of them are granted, at once when none is missing.
 */
public final class GenericActionActivityRequestMissingPermissions {
    private final String[] permissions;

    public GenericActionActivityRequestMissingPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public Single<ActionResult> run(Activity activity) {
        // defer makes the check run on each subscription, so a permission granted in the meantime
        // is not asked for again.
        return Single.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!new PermissionChecker(activity, 0, permission).isGranted()) {
                    missing.add(permission);
                }
            }
            // An empty permissions array also gives an immediate success.
            if (missing.isEmpty()) {
                return Single.just(new SuccessResult());
            }
            // Example: with CAMERA granted and RECORD_AUDIO missing, only RECORD_AUDIO goes to the
            // request.
            return PermissionRequestActivity.request(activity, missing.toArray(new String[0]));
        });
    }
}
