package com.fenvolia.taskerm.util;

/**
 * The plain successful result: go on as usual.
 */
public class DefaultStrategy implements ActionResult {
    @Override
    public boolean isSuccess() {
        return true;
    }
}
