/*
 * Runs one import as the whole life of an activity. Subclasses supply the import Single, which is
 * subscribed in onCreate with its result discarded, and the activity finishes itself once the
 * import ends. Disposing in onDestroy stops any work still pending when the activity goes away.
 */
package com.fenvolia.taskerm.datashare.import_;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolia.taskerm.rx.RxHelper;
import com.fenvolia.taskerm.util.ActionResult;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

public abstract class ActivityImportTaskerDataBase extends Activity {
    private Disposable disposable;

    public abstract Single<ActionResult> createImportObservable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Single<ActionResult> importObservable = createImportObservable()
                .doFinally(new Action() {
                    @Override
                    public final void run() {
                        finish();
                    }
                });

        disposable = RxHelper.subscribeSingleFunctionIn(
                importObservable,
                this,
                ResultIgnorer.INSTANCE
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field stays null if onCreate never reached the subscription.
        if (this.disposable != null) {
            disposable.dispose();
        }
    }
}
