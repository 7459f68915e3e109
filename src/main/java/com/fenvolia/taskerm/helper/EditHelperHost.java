package com.fenvolia.taskerm.helper;

/**
 * A screen that hosts an EditHelper (HasArgsEdit and its screens).
 */
public interface EditHelperHost {
}
