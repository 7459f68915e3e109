/*
 * Buffers event triggers in one static queue, reached through the Companion singleton. add queues
 * a trigger and, if MonitorService is running, posts its runPendingEvents, which takes triggers
 * back out with poll. hasEvent lets callers skip triggers that the running service would not use.
 */
package com.fenvolia.taskerm.helper;

import com.fenvolia.taskerm.event.TriggerResult;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.ixletro.android.taskerm.MonitorService;

/**
 * Event triggers made with no MonitorService at hand. The running service takes each as it comes;
 * those queued while it is stopped wait until it starts.
 */
public final class PendingEvents {
    public static final Companion Companion = new Companion();

    private PendingEvents() {
    }

    public static final class Companion {
        /**
         * Unbounded FIFO queue that is safe for concurrent add and poll; triggers stay in it until
         * they are polled.
         */
        private final ConcurrentLinkedQueue<TriggerResult> queue = new ConcurrentLinkedQueue<>();

        private Companion() {
        }

        /**
         * Whether a trigger of that event code is wanted: the running service's answer, or true
         * while it is stopped (it sorts them out when it starts).
         */
        public boolean hasEvent(int code) {
            MonitorService service = MonitorService.getInstance();
            // A stopped service answers true, so triggers are kept rather than dropped.
            return service == null || service.hasEvent(code);
        }

        public void add(TriggerResult result) {
            queue.add(result);
            // The trigger is queued before the post, so the posted run finds it; with no service,
            // it stays in the queue.
            MonitorService service = MonitorService.getInstance();
            if (service != null) {
                service.post(service::runPendingEvents, "PendingEvents");
            }
        }

        /** The oldest queued trigger, taken out; null when there is none. */
        public TriggerResult poll() {
            return queue.poll();
        }
    }
}
