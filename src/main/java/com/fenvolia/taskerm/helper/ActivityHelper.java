package com.fenvolia.taskerm.helper;

import android.app.Activity;

import com.fenvolia.taskerm.rx.RxHelper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;

/**
 * A SensorRxHelper that belongs to one screen.
 */
public class ActivityHelper<T extends Activity> extends SensorRxHelper {
    private final T activity;

    public ActivityHelper(T activity) {
        super(activity);
        this.activity = activity;
    }

    public final T getActivity() {
        return this.activity;
    }

    public final void runInBackground(Function0<?> block) {
        RxHelper.doInBackground(block::invoke);
    }

    /**
     * The consumer gets the value on the main thread while the screen is still open.
     */
    public final <R> void subscribe(Single<R> single, Consumer<R> consumer) {
        subscribeSingle(single, consumer);
    }

    /**
     * Subscribes the completable and keeps it with the helper's other subscriptions.
     */
    public final void addDisposable(Completable completable) {
        subscribeCompletable(completable);
    }
}
