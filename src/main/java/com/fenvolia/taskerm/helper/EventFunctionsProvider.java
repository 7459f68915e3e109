package com.fenvolia.taskerm.helper;

/**
 * The event editor, as its helpers reach it.
 */
public interface EventFunctionsProvider {
    /** The rows of the event's arg (its index) are shown again. */
    void onSetEventType(int type);
}
