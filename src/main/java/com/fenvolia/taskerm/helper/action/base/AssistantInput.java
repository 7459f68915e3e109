/*
 * InputHelper.fillInput sets app from arg 0; as a String without directInput, its variables are
 * replaced first.
 */
package com.fenvolia.taskerm.helper.action.base;

import com.fenvolia.taskerm.inputoutput.InputDefinition;

/**
 * The input of Set Assistant: the package of the app to make the device's assistant.
 */
public final class AssistantInput {
    @InputDefinition(index = 0)
    private String app;
}
