package com.fenvolia.taskerm.helper.action;

/**
 * The input of the setting actions. Their executors read the value from the action's arg
 * themselves, so it has no fields to fill.
 */
public final class ActionInput {
}
