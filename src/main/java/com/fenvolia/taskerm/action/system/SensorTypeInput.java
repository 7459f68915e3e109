/*
 * Holds a sensor type as text together with the class used for its output, which is SensorTasker
 * by default. getType turns the text into an integer on demand, so the stored value stays exactly
 * as it was entered. The no-argument constructor passes mask 3, which leaves typeString null and
 * sets the default output class.
 */
package com.fenvolia.taskerm.action.system;

import com.fenvolia.taskerm.util.SensorTasker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class SensorTypeInput {
    private String typeString;
    private Class<SensorTasker> outputClass;

    public SensorTypeInput(String typeString, Class<SensorTasker> outputClass) {
        this.typeString = typeString;
        this.outputClass = outputClass;
    }

    public SensorTypeInput(String typeString, Class outputClass, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls typeString and bit 2 replaces outputClass with SensorTasker.class.
        this((mask & 1) != 0 ? null : typeString, (mask & 2) != 0 ? SensorTasker.class : outputClass);
    }

    public static void typeString$annotations() {
    }

    public static void outputClass$annotations() {
    }

    public final String getTypeString() {
        return this.typeString;
    }

    public final void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public final Class<SensorTasker> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<SensorTasker> outputClass) {
        this.outputClass = outputClass;
    }

    /**
     * Yields null for a missing type and for text such as "abc" that toIntOrNull cannot parse.
     */
    public final Integer getType() {
        String typeString = this.typeString;
        if (typeString != null) {
            return StringsKt.toIntOrNull(typeString);
        }
        return null;
    }

    public SensorTypeInput() {
        this(null, null, 3, null);
    }
}
