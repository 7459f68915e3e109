/*
 * Bridges a running action to another screen's result. start stores a SingleSubject under a fresh
 * request number and opens this activity. The activity starts the action's intent and completes
 * the stored subject with the result or the error. The static map is the only link between the
 * caller and the activity instance.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a GenericActionActivityForResult: starts its intent for a result and gives that result to
 * the run waiting for it (by the "request" extra), then finishes.
 */
public final class GenericActionActivity extends Activity {
    private static final AtomicInteger lastRequest = new AtomicInteger();
    private static final Map<Integer, SingleSubject<Instrumentation.ActivityResult>> waiting = new ConcurrentHashMap<>();

    static Single<Instrumentation.ActivityResult> start(Activity activity, GenericActionActivityForResult action) {
        // defer gives every subscription its own request number and launch; nothing starts until
        // something subscribes.
        return Single.defer(() -> {
            int request = lastRequest.incrementAndGet();
            SingleSubject<Instrumentation.ActivityResult> result = SingleSubject.create();
            // The subject is stored before the screen starts, so the screen's result always finds
            // it.
            waiting.put(request, result);
            activity.startActivity(new Intent(activity, GenericActionActivity.class)
                    .putExtra("action", action).putExtra("request", request));
            return result;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the screen it started is already there.
        if (savedInstanceState != null) {
            return;
        }
        GenericActionActivityForResult action = getIntent().getParcelableExtra("action");
        // The intent may come later or fail; a failure goes to the waiting run and closes this
        // screen without starting anything.
        action.getIntentToStartForResult(this).subscribe(intent -> startActivityForResult(intent, 1), error -> {
            SingleSubject<Instrumentation.ActivityResult> result = waiting.remove(getIntent().getIntExtra("request", 0));
            if (result != null) {
                result.onError(error);
            }
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // remove rather than get, so each request completes only once; the default 0 matches
        // nothing because request numbers start at 1.
        SingleSubject<Instrumentation.ActivityResult> result = waiting.remove(getIntent().getIntExtra("request", 0));
        if (result != null) {
            result.onSuccess(new Instrumentation.ActivityResult(resultCode, data));
        }
        finish();
    }
}
