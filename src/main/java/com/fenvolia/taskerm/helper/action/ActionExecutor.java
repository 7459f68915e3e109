package com.fenvolia.taskerm.helper.action;

/**
 * Runs one action (what an action definition's createExecutor gives; ActionHelper is one).
 */
public interface ActionExecutor {
    /** Runs it; gives the result code: -5 done, -3 failed. */
    int execute();
}
