/*
 * A SensorRxHelper bound to a Context that adds no behaviour of its own.
 */
package com.fenvolia.taskerm.helper;

import android.content.Context;

public final class ContextHelper extends SensorRxHelper {
    public ContextHelper(Context context) {
        super(context);
    }
}
