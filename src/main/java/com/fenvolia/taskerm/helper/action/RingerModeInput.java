package com.fenvolia.taskerm.helper.action;

/**
 * The input of the ringer mode action. Its executor reads the mode from the action's arg itself,
 * so it has no fields to fill.
 */
public final class RingerModeInput {
}
