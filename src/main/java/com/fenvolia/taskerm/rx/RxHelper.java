/*
 * Static helpers that build RxJava work around two schedulers: the shared io pool in scheduler,
 * and main(), which posts to the main looper. The do* and run* methods subscribe at once and only
 * log errors through logError. The completable*, wrap and single* methods return cold sources that
 * do nothing until subscribed. A value dropped by the *In methods is lost without any log, while
 * their errors are always logged.
 */
package com.fenvolia.taskerm.rx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvolia.taskerm.util.ContextUtils;
import com.fenvolia.taskerm.util.ThreadRunner;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.Log2;

/**
 * Runs work on the app's threads: the background scheduler, or the main thread. The *In
 * subscriptions hand their results to the main thread, and only while the context is ready.
 */
public final class RxHelper {
    public static final Scheduler scheduler = Schedulers.io();

    private RxHelper() {
    }

    public static Scheduler main() {
        // Each call makes a new Handler-backed scheduler. Every task is posted to the main
        // looper's queue, so it runs later even when scheduled from the main thread.
        return Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }

    public static void logError(Throwable error) {
        Log2.log("RxHelper", "error", error);
    }

    public static Disposable doIn(Scheduler scheduler, Runnable runnable) {
        // Subscribes right away. The returned Disposable can cancel work not yet started, and a
        // failure in runnable is only logged.
        return completableIn(scheduler, runnable).subscribe(() -> { }, RxHelper::logError);
    }

    public static Disposable doInBlock(Scheduler scheduler, Function0<Unit> block) {
        return doIn(scheduler, block::invoke);
    }

    public static Disposable runInBackground(Function0<Unit> block) {
        return doInBackground(block::invoke);
    }

    /**
     * For errors caught in background work that has no one to hand them to.
     */
    public static void handleError(Context context, Throwable error) {
        logError(error);
    }

    public static Disposable doInBackground(Runnable runnable) {
        return doIn(scheduler, runnable);
    }

    /**
     * Runs at once when called on the main thread.
     */
    public static Completable doInMain(Runnable runnable) {
        // On the main thread, fromRunnable runs during subscribe with no posting. For example,
        // runInMain called there runs block before it returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return Completable.fromRunnable(runnable);
        }
        return completableIn(main(), runnable);
    }

    public static Completable completableIn(Scheduler scheduler, Runnable runnable) {
        return Completable.fromRunnable(runnable).subscribeOn(scheduler);
    }

    public static Completable completableOn(ThreadRunner<?> runner, Runnable runnable) {
        return completableIn(runner.getScheduler(), runnable);
    }

    public static <T> Single<T> fromCallable(Function0<? extends T> block) {
        return wrap(block);
    }

    /**
     * The block's result as a Single; the block runs on the thread that subscribes.
     */
    public static <T> Single<T> wrap(Function0<? extends T> block) {
        // fromCallable runs the block anew for each subscriber. A null result fails the Single
        // with a NullPointerException.
        return Single.fromCallable(block::invoke);
    }

    /**
     * The block's result as a Single that runs the block on the background scheduler.
     */
    public static <T> Single<T> resultInBackground(Function0<? extends T> block) {
        return RxHelper.<T>wrap(block).subscribeOn(scheduler);
    }

    /**
     * As resultInBackground: the block's result, worked out in the background.
     */
    public static <T> Single<T> asyncOptional(Function0<? extends T> block) {
        return resultInBackground(block);
    }

    /**
     * Runs the block on the main thread (at once when called there).
     */
    public static void runOnUiThread(Function0<Unit> block) {
        runInMain(block);
    }

    /**
     * The block's result as a Single that runs the block in the background (see singleFrom).
     */
    public static <T> Single<T> singleFrom(Function0<? extends T> block) {
        return resultInBackground(block);
    }

    public static <T> Single<T> singleIn(Scheduler scheduler, Function0<? extends Single<T>> source) {
        // defer calls source only at subscription, on scheduler, so building the inner Single also
        // happens off the subscribing thread.
        return Single.defer(source::invoke).subscribeOn(scheduler);
    }

    private static <T> Consumer<T> whenReady(Context context, Consumer<T> consumer) {
        return value -> {
            // Checked on the main thread at delivery time, not at subscription. A context that
            // stopped being ready while the work ran gets nothing, and a null consumer drops every
            // value.
            if (consumer != null && ContextUtils.isReady(context)) {
                consumer.accept(value);
            }
        };
    }

    public static <T> Disposable subscribeObservableIn(Observable<T> observable, Context context, Consumer<T> consumer) {
        return observable.observeOn(main()).subscribe(whenReady(context, consumer), RxHelper::logError);
    }

    public static <T> Disposable subscribeSingleIn(Single<T> single, Context context, Consumer<T> consumer) {
        return single.observeOn(main()).subscribe(whenReady(context, consumer), RxHelper::logError);
    }

    public static <T> Disposable subscribeSingleFunctionIn(Single<T> single, Context context, Function1<? super T, Unit> function) {
        // A null function becomes a null consumer, so the Single still runs and its errors are
        // logged, but its value is dropped.
        return subscribeSingleIn(single, context, function == null ? null : function::invoke);
    }

    public static Disposable subscribeCompletableIn(Completable completable, Context context, Function0<Unit> action) {
        return subscribeCompletableRunnableIn(completable, context, action == null ? null : action::invoke);
    }

    public static Disposable subscribeCompletableRunnableIn(Completable completable, Context context, Runnable runnable) {
        return completable.observeOn(main()).subscribe(() -> {
            if (runnable != null && ContextUtils.isReady(context)) {
                runnable.run();
            }
        }, RxHelper::logError);
    }

    public static void logError(Context context, Throwable error) {
        logError(error);
    }

    public static void runInMain(Function0<?> block) {
        // The empty success callback discards block's return value, and only errors reach
        // logError.
        doInMain(block::invoke).subscribe(() -> { }, RxHelper::logError);
    }
}
