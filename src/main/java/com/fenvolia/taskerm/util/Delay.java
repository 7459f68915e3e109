package com.fenvolia.taskerm.util;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Delay {
    private Delay() {
    }

    /**
     * A set that may be read and changed from several threads at once.
     */
    public static <T> Set<T> newSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<>());
    }
}
