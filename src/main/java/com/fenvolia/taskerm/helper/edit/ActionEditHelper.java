package com.fenvolia.taskerm.helper.edit;

import a.b.d.e_2;
import a.b.l;

import android.app.Activity;
import android.content.Context;

import b.f.a.a_2;
import b.f.b.k;
import b.o;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.adb.ADB;
import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.rx.RxHelper;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.RootChecker;

/**
 * Base for per-action edit helpers. Subscriptions are routed to the ActionEdit's own helper.
 */
public abstract class ActionEditHelper<TInput> extends EditHelper<Action, TInput, ActionEdit> {
    private final ActionEdit actionEdit;
    private final ActionBase<TInput, ?, ?> actionBase;

    public ActionEditHelper(ActionEdit actionEdit, ActionBase<TInput, ?, ?> actionBase) {
        super(actionEdit, actionBase);
        k.b(actionEdit, "actionEdit");
        k.b(actionBase, "actionBase");
        this.actionEdit = actionEdit;
        this.actionBase = actionBase;
    }

    public final ActionEdit getActionEdit() {
        return this.actionEdit;
    }

    // Fills in the default consumer when flagged in the mask
    public static void subscribeWithActionEditDefaults(ActionEditHelper actionEditHelper, l source, e_2 consumer, int i2, Object obj) {
        // A non-null last argument throws, so super calls with default arguments are rejected.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribeWithActionEdit");
        }

        // Mask bit 1 clears the consumer, so the source is subscribed without one.
        if ((i2 & 1) != 0) {
            consumer = null;
        }
        actionEditHelper.subscribeWithActionEdit(source, consumer);
    }

    public final <T> void subscribeWithActionEdit(l<T> receiver, e_2<T> consumer) {
        k.b(receiver, "receiver$0");
        this.actionEdit.helper.subscribe(receiver, consumer);
    }

    /**
     * Overridden so that every subscribe made by a subclass also goes to the ActionEdit's helper.
     */
    @Override
    public <T> void subscribe(l<T> receiver, e_2<T> consumer) {
        k.b(receiver, "receiver$0");
        subscribeWithActionEdit(receiver, consumer);
    }

    @Override
    public void start() {
        super.start();
        this.checkAdbWifi();
    }

    /**
     * Asks about ADB over Wi-Fi only when the action is available for the current input. With root
     * available, nothing is asked.
     */
    private final void checkAdbWifi() {
        if (!this.actionBase.isAvailable((Context) this.actionEdit, this.getInput())) {
            return;
        }
        if (RootChecker.isRootAvailable()) {
            return;
        }
        final class AdbWifiCheck extends b.f.b.l implements a_2 {
            @Override
            public Object invoke() {
                check();
                return o.a;
            }

            public final void check() {
                Object value = new ADB((Context) ActionEditHelper.this.getActionEdit()).isAdbWifiAvailable().b();
                k.a(value, "ADB(actionEdit).isAdbWifiAvailable().blockingGet()");
                // When ADB over Wi-Fi is already available, no dialog is shown. Otherwise the
                // request dialog is subscribed with no consumer.
                if ((Boolean) value) {
                    return;
                }
                ActionEditHelper.subscribeWithActionEditDefaults(ActionEditHelper.this,
                        TaskerDialogsKt.requestAdbWifi((Activity) ActionEditHelper.this.getActionEdit()), null, 1, null);
            }

            AdbWifiCheck() {
                super(0);
            }
        }
        // The whole check, including the ADB query, runs through RxHelper.runInBackground.
        RxHelper.runInBackground((a_2) new AdbWifiCheck());
    }
}
