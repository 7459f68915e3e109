/*
 * Base helper for editing an action. It routes Rx subscriptions through the ActionEdit activity's
 * own helper. On init it asks for ADB over Wi-Fi when the action is available for the current
 * input, the device is not rooted and an ADB connection test fails. register and the defaults
 * bridge both end in subscribeWithActionEdit. onInit runs the superclass setup before starting the
 * ADB check on a background thread.
 */
package com.fenvolia.taskerm.helper.edit;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.adb.AdbManager;
import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.rx.RxHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.RootChecker;

public abstract class ActionEditHelper<TInput> extends EditHelper<Action, TInput, ActionEdit> {
    private final ActionEdit actionEdit;
    private final ActionBase<TInput, ?, ?> actionBase;

    public ActionEditHelper(ActionEdit actionEdit, ActionBase<TInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
        Intrinsics.checkParameterIsNotNull(actionEdit, "actionEdit");
        Intrinsics.checkParameterIsNotNull(actionBase, "actionBase");
        this.actionEdit = actionEdit;
        this.actionBase = actionBase;
    }

    public final ActionEdit getActionEdit() {
        return this.actionEdit;
    }

    // Fills in the default consumer when flagged in the mask
    public static void subscribeWithActionEditDefaults(ActionEditHelper actionEditHelper, Single source, Consumer consumer, int mask, Object marker) {
        // A non-null marker is rejected. Mask bit 1 replaces the consumer with null, which is what
        // the ADB check below relies on by passing 1.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribeWithActionEdit");
        }

        if ((mask & 1) != 0) {
            consumer = null;
        }
        actionEditHelper.subscribeWithActionEdit(source, consumer);
    }

    public final <T> void subscribeWithActionEdit(Single<T> source, Consumer<T> consumer) {
        Intrinsics.checkParameterIsNotNull(source, "receiver$0");
        // Hands the subscription to the ActionEdit activity's helper rather than to this helper.
        this.actionEdit.helper.subscribe(source, consumer);
    }

    @Override
    public <T> void register(Single<T> source, Consumer<T> consumer) {
        Intrinsics.checkParameterIsNotNull(source, "receiver$0");
        subscribeWithActionEdit(source, consumer);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.checkAdbWifi();
    }

    private final void checkAdbWifi() {
        // The check is skipped when the action is unavailable for the current input or when the
        // device is rooted.
        if (!this.actionBase.isAvailable(this.actionEdit, this.getInput())) {
            return;
        }
        if (RootChecker.isRooted()) {
            return;
        }
        final class AdbWifiCheck extends Lambda<Object> implements Function0<Object> {
            @Override
            public Object invoke() {
                check();
                return Unit.INSTANCE;
            }

            public final void check() {
                // blockingGet waits for the connection test, which is why this class runs through
                // runInBackground below. A true result ends the check silently.
                Object value = new AdbManager(ActionEditHelper.this.getActionEdit()).testConnection().blockingGet();
                Intrinsics.checkExpressionValueIsNotNull(value, "ADB(actionEdit).isAdbWifiAvailable().blockingGet()");
                if ((Boolean) value) {
                    return;
                }
                // On failure the ADB Wi-Fi request dialog is shown with no result handler.
                ActionEditHelper.subscribeWithActionEditDefaults(ActionEditHelper.this,
                        TaskerDialogsKt.requestAdbWifi(ActionEditHelper.this.getActionEdit()), null, 1, null);
            }

            AdbWifiCheck() {
                super(0);
            }
        }
        RxHelper.runInBackground((Function0) new AdbWifiCheck());
    }
}
