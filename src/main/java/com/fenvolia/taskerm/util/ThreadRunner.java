/*
 * Exposes the RxJava Scheduler of one worker thread.
 */
package com.fenvolia.taskerm.util;

import io.reactivex.Scheduler;

/**
 * A thread that work can be handed to through its scheduler.
 */
public interface ThreadRunner<T> {
    Scheduler getScheduler();
}
