package com.fenvolia.taskerm.action.system;

/**
 * The output class of Launch Shortcut: the action gives no variables.
 */
public final class OutputShortcut {
}
