/*
 * Tracks every subscription it starts so they can all be cancelled together. Each subscribe
 * variant first passes its source through an overridable hook (modifyObservable, modifySingle or
 * mapCompletable, which return their input unchanged here). It then subscribes it through
 * RxHelper, usually with the context, and hands the result to addDisposable. That method stores it
 * in a lazily built CompositeDisposable and a parallel set, and purges finished entries once the
 * set grows large. Sensor listeners are registered on the handler of a dedicated "Sensors" looper
 * thread, and the SensorManager is fetched lazily. dispose() stops that thread and the composite,
 * so it should be called once the helper is no longer needed.
 */
package com.fenvolia.taskerm.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.fenvolia.taskerm.rx.RxHelper;
import com.fenvolia.taskerm.util.LooperThread;
import com.fenvolia.taskerm.util.LooperThreads;
import com.fenvolia.taskerm.util.ThreadRunner;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.Log2;
import net.ixletro.android.taskerm.Services;
import net.ixletro.android.taskerm.VariableUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SensorRxHelper {
    private final Context context;

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    public SensorRxHelper(@NotNull Context context) {
        // The lazies only wrap their factories here. The composite, the set and the sensor manager
        // are not created until first use.
        this.context = context;
        this.disposables = LazyKt.lazy(CompositeDisposableInit.INSTANCE);
        this.disposablesSet = LazyKt.lazy(DisposablesSetInit.INSTANCE);
        // Captured once at construction; getScheduler can be overridden to return another
        // scheduler for the background methods.
        this.scheduler = RxHelper.scheduler;
        this.sensorManagerHolder = LazyKt.lazy(new Function0<SensorManager>() {
            @Override
            public SensorManager invoke() {
                return Services.getSensorManager(getContext(), "HB");
            }
        });
        // Each helper starts its own looper thread, which dispose() quits.
        this.sensors = LooperThreads.create("Sensors");
    }

    /**
     * Mirrors the composite's contents in a set that can be iterated, so disposed entries can be
     * found and removed.
     */
    private final Lazy disposablesSet;

    private final Lazy sensorManagerHolder;

    private final LooperThread sensors;

    @NotNull
    public Scheduler getScheduler() {
        return this.scheduler;
    }

    /**
     * Every tracked subscription goes through here and is added to both collections.
     */
    protected final void addDisposable(@NotNull Disposable disposable) {
        getDisposables().add(disposable);
        getDisposablesSet().add(disposable);
        // Once too many disposables pile up, purge the already disposed ones in the background
        if (getDisposablesSet().size() > 300 && !this.disposing) {
            this.disposing = true;
            RxHelper.doInBlock(getScheduler(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    Set<Disposable> set = getDisposablesSet();
                    // Disposed entries are collected first and removed afterward, so the set is
                    // not changed while it is being iterated.
                    List<Disposable> disposed = new ArrayList<>();
                    for (Disposable it : set) {
                        if (it.isDisposed()) {
                            disposed.add(it);
                        }
                    }
                    Log2.debug("HB", "Disposing " + disposed.size() + "; Sizes: " + getDisposables().size() + "-" + getDisposablesSet().size());
                    for (Disposable it : disposed) {
                        getDisposables().remove(it);
                        getDisposablesSet().remove(it);
                    }
                    disposing = false;
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Emulates a Kotlin default argument. Bit 2 of i drops the consumer, and a non-null obj, which
     * marks a super call, throws. The other *Defaults methods below follow the same pattern.
     */
    public static Disposable subscribe$default(SensorRxHelper rxHelper, Observable observable, Consumer consumer, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribe");
        }
        if ((i & 2) != 0) {
            consumer = null;
        }
        return rxHelper.subscribe(observable, consumer);
    }

    public final <T> Disposable subscribe(@NotNull Observable<T> subject, @Nullable Consumer<T> consumer) {
        // The observable passes through modifyObservable before subscription. The returned
        // disposable is also tracked, so the caller may cancel it early or leave it to dispose().
        Disposable disposable = RxHelper.subscribeObservableIn(modifyObservable(subject), this.context, consumer);
        addDisposable(disposable);
        return disposable;
    }

    public final <T> void subscribeWithError(@NotNull Single<T> single, @Nullable Consumer<T> consumer, @Nullable Consumer<Throwable> consumerError) {
        // Subscribes directly with RxJava's two-callback form rather than through RxHelper, and so
        // without the context.
        Disposable d = modifySingle(single).subscribe(consumer, consumerError);
        addDisposable(d);
    }

    public static void subscribeSingleDefaults(SensorRxHelper rxHelper, Single subject, Consumer consumer, int i, Object ignored) {
        if (ignored == null) {
            if ((i & 2) != 0) {
                consumer = (Consumer) null;
            }
            rxHelper.subscribeSingle(subject, consumer);
        } else {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribe");
        }
    }

    public final <T> void subscribeSingle(@NotNull Single<T> subject, @Nullable Consumer<T> consumer) {
        addDisposable(RxHelper.subscribeSingleIn(modifySingle(subject), this.context, consumer));
    }

    public static void subscribeCompletableActionDefaults(SensorRxHelper rxHelper, Completable completable, Function0 action, int i, Object ignored) {
        if (ignored == null) {
            if ((i & 2) != 0) {
                action = (Function0) null;
            }
            rxHelper.subscribeCompletableAction(completable, action);
        } else {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribe");
        }
    }

    public final void subscribeCompletableAction(@NotNull Completable completable, @Nullable Function0<Unit> action) {
        addDisposable(RxHelper.subscribeCompletableIn(mapCompletable(completable), this.context, action));
    }

    public static void subscribeCompletableRunnableDefaults(SensorRxHelper rxHelper, Completable completable, Runnable runnable, int i, Object ignored) {
        if (ignored == null) {
            if ((i & 2) != 0) {
                runnable = (Runnable) null;
            }
            rxHelper.subscribeCompletableRunnable(completable, runnable);
        } else {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribeJava");
        }
    }

    public final void subscribeCompletableRunnable(@NotNull Completable completable, @Nullable Runnable runnable) {
        addDisposable(RxHelper.subscribeCompletableRunnableIn(mapCompletable(completable), this.context, runnable));
    }

    public final <T> void subscribeSingleFunction(@NotNull Single<T> single, @Nullable Function1<? super T, Unit> function) {
        addDisposable(RxHelper.subscribeSingleFunctionIn(modifySingle(single), this.context, function));
    }

    @NotNull
    public <T> Observable<T> modifyObservable(@NotNull Observable<T> observable) {
        return observable;
    }

    private final Lazy disposables;

    @NotNull
    public <T> Single<T> modifySingle(@NotNull Single<T> single) {
        return single;
    }

    public final void subscribeCompletable(@NotNull Completable completable) {
        // Mask 2 replaces the action with null, so the completable runs with no completion
        // callback.
        subscribeCompletableActionDefaults(this, completable, (Function0) null, 2, (Object) null);
    }

    public final void unsubscribe(@NotNull Completable completable) {
        // The name aside, this subscribes the completable with no completion runnable and tracks
        // the result like any other subscription.
        subscribeCompletableRunnableDefaults(this, completable, (Runnable) null, 2, (Object) null);
    }

    public final <T> void unsubscribeSingle(@NotNull Single<T> single) {
        // Subscribes the single with no consumer, through the same path as subscribeSingle.
        subscribeSingleDefaults(this, single, (Consumer) null, 2, (Object) null);
    }

    @NotNull
    public Completable mapCompletable(@NotNull Completable completable) {
        return completable;
    }

    public void onDestroy() {
    }

    /**
     * A CompositeDisposable that has been disposed disposes anything added to it later, so
     * subscriptions started after this are cancelled at once.
     */
    public void dispose() {
        getSensors().quit();
        getDisposables().dispose();
    }

    private final Scheduler scheduler;

    public final void subscribeBackgroundGetter(@NotNull Function0<Unit> getter) {
        addDisposable(RxHelper.doInBlock(getScheduler(), getter));
    }

    @NotNull
    private final CompositeDisposable getDisposables() {
        return (CompositeDisposable) this.disposables.getValue();
    }

    @NotNull
    private final Set<Disposable> getDisposablesSet() {
        return (Set<Disposable>) this.disposablesSet.getValue();
    }

    public final void subscribeBackground(@NotNull Runnable runnable) {
        addDisposable(RxHelper.doIn(getScheduler(), runnable));
    }

    public final void subscribeOnSensors(@NotNull Runnable runnable) {
        addDisposable(RxHelper.doIn(getSensors().getScheduler(), runnable));
    }

    public final void subscribeOn(@NotNull Scheduler scheduler, @NotNull Runnable runnable) {
        addDisposable(RxHelper.doIn(scheduler, runnable));
    }

    public final void runInBackground(@NotNull Runnable runnable) {
        // Not passed to addDisposable, so dispose() cannot cancel this work.
        RxHelper.doInBackground(runnable);
    }

    public final void runInMain(@NotNull Runnable runnable) {
        // blockingAwait makes the calling thread wait until the main thread has run the runnable.
        RxHelper.doInMain(runnable).blockingAwait();
    }

    @NotNull
    public final <T> Single<T> singleInBackground(@NotNull Function0<? extends Single<T>> runnable) {
        return RxHelper.singleIn(getScheduler(), runnable);
    }

    public final void subscribeRunnable(@NotNull Runnable runnable) {
        subscribeCompletableActionDefaults(this, toCompletable(runnable), (Function0) null, 2, (Object) null);
    }

    @NotNull
    public final Completable toCompletable(@NotNull Runnable runnable) {
        return RxHelper.completableIn(getScheduler(), runnable);
    }

    @NotNull
    public final Completable runOn(@NotNull ThreadRunner<?> scheduler, @NotNull Runnable runnable) {
        return RxHelper.completableOn(scheduler, runnable);
    }

    @NotNull
    public LooperThread getSensors() {
        return this.sensors;
    }

    public final boolean registerSensor(@Nullable SensorManager manager, @NotNull SensorEventListener listener, @NotNull Sensor sensor, int samplingPeriodUs) {
        // Callbacks are delivered on the Sensors thread's handler. samplingPeriodUs is in
        // microseconds, and a null manager returns false without registering.
        return manager != null ? manager.registerListener(listener, sensor, samplingPeriodUs, getSensors().getHandler()) : false;
    }

    @Nullable
    public final Unit unregisterSensor(@Nullable SensorManager manager, @NotNull SensorEventListener listener) {
        // Unit.INSTANCE means a manager existed and the listener was removed; null means there was
        // no manager.
        if (manager != null) {
            manager.unregisterListener(listener);
            return Unit.INSTANCE;
        }
        return null;
    }

    public final void notifyTaskerVar(@NotNull String name, @NotNull String value, @NotNull Bundle localVars, @NotNull String tag) {
        // Writes the variable through VariableUtil with the helper's context and the given local
        // variables bundle and tag.
        VariableUtil.setVariable(this.context, name, value, true, localVars, tag);
    }

    private boolean disposing;

    public final SensorManager getSensorManager() {
        // Fetched through Services.getSensorManager on first call and reused afterward.
        return (SensorManager) this.sensorManagerHolder.getValue();
    }

    public final <T> void showDialog(@NotNull Single<T> dialog, @Nullable Function1<? super T, Unit> onResult) {
        // The dialog's Single is subscribed and tracked like any other, and onResult receives its
        // value.
        subscribeSingleFunction(dialog, onResult);
    }
}
