/*
 * Gives each tracking log its own named worker thread. The scheduler is fetched once in the
 * constructor and the same one is handed out on every call.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.Scheduler;

/**
 * The log of one kind of tracking (e.g. the music track), with a thread of its own, of its name,
 * that its work runs on.
 */
public final class TrackLogger {
    private final Scheduler scheduler;

    /**
     * The constructor is package-private, so only code in this package creates loggers.
     */
    TrackLogger(String name) {
        scheduler = WorkersKt.namedWorker(name).getScheduler();
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}
