/*
 * Immutable output of a generic sensor event, exposed as output variables with the prefix "as": an
 * accuracy integer and the sensor's values as strings. It can be built directly, or from either a
 * continuous SensorEvent or a one-shot TriggerEvent.
 */
package com.fenvolia.taskerm.event.sensor;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import com.fenvolia.taskerm.util.CommonUtils;

@TaskerOutputObject(varPrefix = OutputAnySensor.VAR_PREFIX)
public final class OutputAnySensor {

    public static final String VAR_VALUES = "values";
    public static final String VAR_PREFIX = "as";
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the accuracy reported by the sensor, or a fixed value for trigger events.
     */
    private final int accuracy;
    private final String[] values;

    @TaskerOutputVariable(
            name = "accuracy",
            labelResId = 2131168452,
            htmlLabelResId = 2131168519)
    public final int getAccuracy() {
        return this.accuracy;
    }

    @TaskerOutputVariable(
            name = VAR_VALUES,
            labelResId = 2131167210,
            htmlLabelResId = 2131168519)
    public final String[] getValues() {
        return this.values;
    }

    public OutputAnySensor(int accuracy, String[] values) {
        super();
        this.accuracy = accuracy;
        this.values = values;
    }

    public OutputAnySensor(SensorEvent event) {
        // Copies the event's own accuracy and converts its float values to strings.
        this(event.accuracy, CommonUtils.toStringArray(event.values));
    }

    public OutputAnySensor(TriggerEvent event) {
        // TriggerEvent has no accuracy field, so this constructor records
        // SENSOR_STATUS_ACCURACY_HIGH for every trigger event.
        this(SensorManager.SENSOR_STATUS_ACCURACY_HIGH, CommonUtils.toStringArray(event.values));
    }

    /**
     * Holds no state; it exists only as the static Companion instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
