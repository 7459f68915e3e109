/*
 * Owns one HandlerThread, and work posted through its handler or scheduler runs on that thread in
 * order. quit ends the loop once the work already due is done; work posted after that is not run.
 */
package com.fenvolia.taskerm.util;

import android.os.Handler;
import android.os.HandlerThread;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * A started thread with its own looper; its handler and scheduler run work on it.
 */
public final class LooperThread implements ThreadRunner<LooperThread> {
    private final HandlerThread thread;
    private final Handler handler;
    private final Scheduler scheduler;

    LooperThread(String name) {
        thread = new HandlerThread(name);
        // The thread must be started before getLooper is called, because getLooper gives null for
        // a thread that is not running; it waits until the loop is ready.
        thread.start();
        handler = new Handler(thread.getLooper());
        scheduler = Schedulers.from(handler::post);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    public void quit() {
        thread.quitSafely();
    }
}
