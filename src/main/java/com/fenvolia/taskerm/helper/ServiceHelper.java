/*
 * Binds a SensorRxHelper to one Service and keeps the service and a log tag for subclasses; runOn
 * schedules work through the parent's subscription handling.
 */
package com.fenvolia.taskerm.helper;

import android.app.Service;

import io.reactivex.Scheduler;

/**
 * A SensorRxHelper that belongs to one service; the tag names it in the log.
 */
public class ServiceHelper<T extends Service> extends SensorRxHelper {
    private final T service;
    /**
     * Protected so that subclasses can log with it; MonitorServiceHelper passes "M".
     */
    protected final String tag;

    public ServiceHelper(T service, String tag) {
        super(service);
        this.service = service;
        this.tag = tag;
    }

    public final T getService() {
        return service;
    }

    /** Runs the runnable on the scheduler, kept with the helper's other subscriptions. */
    public final void runOn(Scheduler scheduler, Runnable runnable) {
        subscribeOn(scheduler, runnable);
    }
}
