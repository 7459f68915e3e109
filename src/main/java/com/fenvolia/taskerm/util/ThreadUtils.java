/*
 * Thread helpers: a set that many threads can share, and a sleep that does not throw.
 */
package com.fenvolia.taskerm.util;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    /**
     * A set that may be read and changed from several threads at once.
     */
    public static <T> Set<T> newSet() {
        // The set is backed by a ConcurrentHashMap, so it rejects null elements.
        return Collections.newSetFromMap(new ConcurrentHashMap<>());
    }

    /**
     * Waits the given milliseconds on this thread; an interrupt ends the wait early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that code after the sleep can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
