/*
 * Holds the App Changed filter's package as input 1; unlike AlarmInput it can be changed through a
 * setter, and it starts null.
 */
package com.fenvolia.taskerm.event.app;

import com.fenvolia.taskerm.inputoutput.InputDefinition;

/**
 * The App Changed event's filter: the package of the app that came to the front.
 */
public final class AppChangedInput {
    @InputDefinition(index = 1)
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
