/*
 * Each call builds a new TrackLogger with the name; nothing is cached.
 */
package com.fenvolia.taskerm.util;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static TrackLogger createLogger(String name) {
        return new TrackLogger(name);
    }
}
