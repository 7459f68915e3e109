/*
 * Holds the sensor type as text, an optional timeout for a sensor action, and the class of its
 * output. getType parses the text on every call and does not store the number, so setTypeString
 * changes the next result. The no-argument constructor passes mask 7, which leaves both inputs
 * null and sets the output class to OutputAnySensor.class.
 */
package com.fenvolia.taskerm.action.system;

import com.fenvolia.taskerm.event.sensor.OutputAnySensor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class AnySensorInput {
    private String typeString;
    private Integer timeout;
    private Class<OutputAnySensor> outputClass;

    public AnySensorInput(String typeString, Integer timeout, Class<OutputAnySensor> outputClass) {
        this.typeString = typeString;
        this.timeout = timeout;
        this.outputClass = outputClass;
    }

    /**
     * Bits 1, 2 and 4 of mask replace typeString, timeout and outputClass with null, null and
     * OutputAnySensor.class.
     */
    public AnySensorInput(String typeString, Integer timeout, Class outputClass, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : typeString, (mask & 2) != 0 ? null : timeout, (mask & 4) != 0 ? OutputAnySensor.class : outputClass);
    }

    public static void typeString$annotations() {
    }

    public static void timeout$annotations() {
    }

    public static void outputClass$annotations() {
    }

    public final String getTypeString() {
        return this.typeString;
    }

    public final void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public final Integer getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public final Class<OutputAnySensor> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<OutputAnySensor> outputClass) {
        this.outputClass = outputClass;
    }

    /**
     * Returns null both when no type is set and when the text is not a valid integer, so "1" gives
     * 1 but "1.5" gives null.
     */
    public final Integer getType() {
        String typeString = this.typeString;
        if (typeString != null) {
            return StringsKt.toIntOrNull(typeString);
        }
        return null;
    }

    public AnySensorInput() {
        this(null, null, null, 7, null);
    }
}
