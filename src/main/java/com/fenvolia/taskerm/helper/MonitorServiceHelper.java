/*
 * Specialises ServiceHelper for MonitorService under the log tag "M". It offers the service's
 * scheduler through the inner Schedulers object, and static checks that ask the running service
 * which events are in use.
 */
package com.fenvolia.taskerm.helper;

import io.reactivex.Scheduler;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.VariableUtil;

/**
 * The helper of MonitorService: the music tracking (MusicTrackEvents) runs on it.
 */
public final class MonitorServiceHelper extends ServiceHelper<MonitorService> {
    private final Schedulers schedulers = new Schedulers();

    public MonitorServiceHelper(MonitorService service) {
        super(service, "M");
    }

    public Schedulers getSchedulers() {
        return schedulers;
    }

    /** Whether an enabled profile uses Music Track Changed (2081) or the user's data the music track variable (60). */
    public static boolean isMusicTrackingNeeded() {
        // Either source is enough; while the service is stopped, only the variable check can make
        // this true.
        return isEventActive(2081) || VariableUtil.isVariableUsed(60);
    }

    /** Whether the service runs and an enabled profile uses that event. */
    public static boolean isEventActive(int code) {
        MonitorService service = MonitorService.getInstance();
        // With no running instance, no event counts as active.
        return service != null && service.hasEvent(code);
    }

    /** The schedulers the service's work runs on. */
    public final class Schedulers {
        public Scheduler getServiceScheduler() {
            // Schedulers is an inner, non-static class, so it reaches the enclosing helper's
            // getScheduler.
            return getScheduler();
        }
    }
}
