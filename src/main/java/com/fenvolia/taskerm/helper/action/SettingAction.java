package com.fenvolia.taskerm.helper.action;

/**
 * What the setting actions' definitions give as their default (createDefault) for a new action.
 */
public final class SettingAction {
}
