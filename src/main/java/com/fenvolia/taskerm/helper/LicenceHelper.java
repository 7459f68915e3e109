/*
 * Checks the app licence and shows one-off tips for the Main activity. checkLicense blocks a
 * worker thread on the licence checker. On an unlicensed result it may show a message, then
 * launches the result's intent and finishes the activity. showTip and showTipOnceDefaults fill in
 * defaults for showTipOnce. showTipOnce shows a reminder dialog asynchronously, runs the caller's
 * action on OK, and can record the message so later calls skip it.
 */
package com.fenvolia.taskerm.helper;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.dialog.DialogMessageState;
import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.license.LicenceChecker;
import com.fenvolia.taskerm.tips.DialogPresenter;
import com.fenvolia.taskerm.util.ContextUtils;
import com.fenvolia.taskerm.util.ErrorReporter;
import com.fenvolia.taskerm.util.IntentLaunch;
import com.fenvolia.taskerm.util.MessageSource;
import com.fenvolia.taskerm.util.ResourceMessageSource;
import com.fenvolia.taskerm.util.SystemServices;
import com.fenvolia.taskerm.util.TextMessageSource;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import net.ixletro.android.taskerm.Log2;
import net.ixletro.android.taskerm.Main;
import net.ixletro.android.taskerm.R;

public final class LicenceHelper extends ActivityHelper<Main> {
    public LicenceHelper(Main activity) {
        super(activity);
    }

    /**
     * Returns at once, and the work runs off the main thread because the steps below block on Rx
     * results.
     */
    public final void checkLicense() {
        runInBackground(new Function0() {
            @Override
            public Object invoke() {
                check();
                return Unit.INSTANCE;
            }

            public final void check() {
                try {
                    // Waits at most 20 seconds. A timeout surfaces as an exception from
                    // blockingGet and reaches the outer catch, which only logs it, so the activity
                    // stays open when the check cannot finish.
                    LicenceChecker.LicenceResult licenceResult = (LicenceChecker.LicenceResult) LicenceChecker.Companion
                            .check(LicenceHelper.this.getActivity(), false).timeout(20L, TimeUnit.SECONDS).blockingGet();
                    if (!licenceResult.isLicensed()) {
                        // The message appears only when the system check also fails. blockingGet
                        // holds this thread until the dialog returns, so the intent launch and
                        // finish come after it.
                        if (!SystemServices.isAppLicensed(LicenceHelper.this.getActivity())) {
                            TaskerDialogsKt.showMessageById(LicenceHelper.this.getActivity(), R.string.licence_status_not_licensed, R.string.licence_feature_not_licensed_app).blockingGet();
                        }
                        try {
                            Intent intent = licenceResult.getIntent();
                            if (intent != null) {
                                SystemServices.startActivity((Context) LicenceHelper.this.getActivity(), new IntentLaunch(intent, false, 0, null, 14, null));
                            }
                        } catch (Exception e) {
                            ErrorReporter.report((Throwable) e, LicenceHelper.this.getActivity());
                        }
                        // Every unlicensed result ends here, whether or not an intent was present
                        // or launched successfully.
                        LicenceHelper.this.getActivity().finish();
                    }
                } catch (Exception e2) {
                    Log2.log("T", "Can't check license", (Throwable) e2);
                }
            }
        });
    }

    // Fills in the default values for the parameters flagged in the mask
    public static boolean showTipOnceDefaults(LicenceHelper licenceHelper, int i, Function0 condition, Runnable runnable, String str, Boolean bool, int i2, Object obj) {
        // Mask bit 8 clears the text and bit 16 sets the mark-shown flag to false. For example,
        // showTip passes 24, which sets both bits, so the message comes from resource id i and the
        // tip is never marked shown.
        if ((i2 & 8) != 0) {
            str = null;
        }
        if ((i2 & 16) != 0) {
            bool = Boolean.valueOf(false);
        }
        return licenceHelper.showTipOnce(i, condition, runnable, str, bool);
    }

    /**
     * Returns true once the reminder has been requested, not when the user accepts it. Returns
     * false when the context is not ready, the condition is false, or the message is already
     * marked shown. Literal text in str takes precedence over resource id i.
     */
    public final boolean showTipOnce(int i, Function0<Boolean> condition, final Runnable runnable, String str, final Boolean bool) {
        Intrinsics.checkParameterIsNotNull(condition, "condition");
        Intrinsics.checkParameterIsNotNull(runnable, "actionOnYes");
        MessageSource resourceMessageSource;
        if (!ContextUtils.isReady(getContext())) {
            return false;
        }
        if (!((Boolean) condition.invoke()).booleanValue()) {
            return false;
        }
        if (str != null) {
            resourceMessageSource = new TextMessageSource(str);
        } else {
            resourceMessageSource = new ResourceMessageSource(getActivity(), i);
        }
        final MessageSource messageSource = resourceMessageSource;
        if (DialogPresenter.isShown(getActivity(), messageSource)) {
            return false;
        }
        subscribe(TaskerDialogsKt.showReminder(getActivity(), R.string.tip_dialog_title,
                i, messageSource), new Consumer() {
            @Override
            public void accept(Object value) {
                onResult((DialogMessageState) value);
            }

            public final void onResult(DialogMessageState message) {
                Intrinsics.checkParameterIsNotNull(message, "message");
                if (!message.isOk()) {
                    return;
                }
                runnable.run();
                // A null flag counts as false, so the message is marked only for an explicit true,
                // and only after the action has run.
                if (Intrinsics.areEqual(bool, Boolean.valueOf(true))) {
                    DialogPresenter.markShown(LicenceHelper.this.getActivity(), messageSource);
                }
            }
        });
        return true;
    }

    public final boolean showTip(int i, Function0<Boolean> condition, Runnable runnable) {
        return showTipOnceDefaults(this, i, condition, runnable, null, null, 24, null);
    }
}
