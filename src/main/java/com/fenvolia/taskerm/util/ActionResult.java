/*
 * Implemented by ErrorResult, which always answers false, and by OperationResult, which reports
 * its stored flag.
 */
package com.fenvolia.taskerm.util;

/**
 * What an action or operation came back with.
 */
public interface ActionResult {
    boolean isSuccess();
}
