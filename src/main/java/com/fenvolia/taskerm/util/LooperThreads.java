/*
 * Factory that reaches the package-private LooperThread constructor; each call starts a new
 * thread.
 */
package com.fenvolia.taskerm.util;

public final class LooperThreads {
    private LooperThreads() {
    }

    public static LooperThread create(String name) {
        return new LooperThread(name);
    }
}
