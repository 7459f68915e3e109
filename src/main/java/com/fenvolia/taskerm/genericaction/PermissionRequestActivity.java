/*
 * Turns a permission request into a Single. request stores a SingleSubject under a fresh number,
 * starts this screen with the permissions and that number, and returns the subject. The screen
 * asks once, collects every permission not granted, and completes the matching subject with
 * success or an error that names them, then finishes. The static map is the only link between
 * caller and screen, so a request resolves only when the screen it started reaches
 * onRequestPermissionsResult.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the user for the permissions in its intent and gives the answer to the request waiting
 * for it (by the "request" extra), then finishes.
 */
public final class PermissionRequestActivity extends Activity {
    /**
     * Starts at 0 and is incremented before use, so the first request is 1 and 0 is never a key;
     * the atomic step keeps numbers unique across threads.
     */
    private static final AtomicInteger lastRequest = new AtomicInteger();
    private static final Map<Integer, SingleSubject<ActionResult>> waiting = new ConcurrentHashMap<>();

    static Single<ActionResult> request(Activity activity, String[] permissions) {
        int request = lastRequest.incrementAndGet();
        SingleSubject<ActionResult> result = SingleSubject.create();
        waiting.put(request, result);
        activity.startActivity(new Intent(activity, PermissionRequestActivity.class)
                .putExtra("permissions", permissions).putExtra("request", request));
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets a saved state and does not ask again, so the system dialog is
        // not shown twice for one request.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED], denied becomes
        // [RECORD_AUDIO] and the error reads "Missing permissions: RECORD_AUDIO".
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // A missing extra reads as 0, which request never issues, so no subject is found and
        // nothing is delivered; remove lets each subject complete at most once.
        SingleSubject<ActionResult> result = waiting.remove(getIntent().getIntExtra("request", 0));
        if (result != null) {
            result.onSuccess(denied.isEmpty() ? new SuccessResult() : new ErrorResult("Missing permissions: " + TextUtils.join(", ", denied)));
        }
        finish();
    }
}
