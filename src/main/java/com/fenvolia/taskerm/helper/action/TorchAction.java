package com.fenvolia.taskerm.helper.action;

/**
 * What the torch action's definition gives as its default (createDefault) for a new action.
 */
public final class TorchAction {
}
