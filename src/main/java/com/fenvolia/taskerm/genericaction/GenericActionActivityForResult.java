/*
 * Base for actions that need another screen's result. Subclasses supply the intent to start, and
 * run hands this object to GenericActionActivity, which returns the result as a Single.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcelable;

import io.reactivex.Single;

/**
 * An action that needs another screen's result. It travels to GenericActionActivity in an intent
 * (hence Parcelable), which starts the intent from getIntentToStartForResult and hands back the
 * result that screen sets.
 */
public abstract class GenericActionActivityForResult implements Parcelable {
    private final String id;

    public GenericActionActivityForResult(String id) {
        this.id = id;
    }

    /**
     * An error from this Single is passed to the waiting run instead of starting a screen.
     */
    public abstract Single<Intent> getIntentToStartForResult(Activity context);

    /** The started screen's result code and data, once it finishes. */
    public final Single<Instrumentation.ActivityResult> run(Activity activity) {
        return GenericActionActivity.start(activity, this);
    }
}
