package com.fenvolia.taskerm.helper;

/**
 * The event editor, as its helpers reach it.
 */
public interface EventFunctionsProvider {
    /** The event's type is set: all its rows are shown again. */
    void onSetEventType(int type);
}
