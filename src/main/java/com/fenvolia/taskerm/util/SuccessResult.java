/*
 * An ActionResult that always reports success and carries nothing else.
 */
package com.fenvolia.taskerm.util;

/**
 * The plain successful result: go on as usual.
 */
public class SuccessResult implements ActionResult {
    @Override
    public boolean isSuccess() {
        return true;
    }
}
