/*
 * Carries one intent action out of the Secondary App Opened event as an output variable under the
 * sa prefix.
 */
package com.fenvolia.taskerm.event.app;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import net.ixletro.android.taskerm.R;

/**
 * The output of the Secondary App Opened event: the action of the intent the system opened the
 * secondary app with, as %sa_action.
 */
@TaskerOutputObject(varPrefix = "sa")
public final class OutputSecondaryAppOpened {
    private final String action;

    public OutputSecondaryAppOpened(String action) {
        this.action = action;
    }

    /**
     * The same string resource serves as the plain and the HTML label; a null action is passed
     * through unchanged.
     */
    @TaskerOutputVariable(name = "action", labelResId = R.string.ov_sa_action, htmlLabelResId = R.string.ov_sa_action)
    public String getAction() {
        return action;
    }
}
