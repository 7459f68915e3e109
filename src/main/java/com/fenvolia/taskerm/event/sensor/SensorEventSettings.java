/*
 * Stores the settings for a sensor event: the sensor type as text, a minimum interval, how that
 * interval is applied, and the output definition. Getters derive non-null values: the type parsed
 * to an integer, the interval with a fallback of 1000, and a latency of 1000 times that interval.
 * The no-argument constructor leaves every field null except outputClass, which gets a new
 * OutputDefinition.
 */
package com.fenvolia.taskerm.event.sensor;

import android.hardware.SensorManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import com.fenvolia.taskerm.inputoutput.OutputDefinition;

public final class SensorEventSettings {

    public static final Companion Companion = new Companion(null);
    private String typeString;
    private Integer minInterval;
    private SensorRateType minIntervalType;
    private OutputDefinition outputClass;

    public static void typeString$annotations() {
    }

    public final String getTypeString() {
        return this.typeString;
    }

    public final void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    /**
     * Parses typeString and returns null when it is null or not a valid integer; "12" gives 12 and
     * "abc" gives null.
     */
    public final Integer getType() {
        String typeString = this.typeString;
        return typeString != null ? StringsKt.toIntOrNull(typeString) : null;
    }

    public static void minInterval$annotations() {
    }

    public final Integer getMinInterval() {
        return this.minInterval;
    }

    public final void setMinInterval(Integer minInterval) {
        this.minInterval = minInterval;
    }

    public static void minIntervalType$annotations() {
    }

    public final SensorRateType getMinIntervalType() {
        return this.minIntervalType;
    }

    public final void setMinIntervalType(SensorRateType minIntervalType) {
        this.minIntervalType = minIntervalType;
    }

    /**
     * Returns SENSOR_DELAY_NORMAL whatever the fields hold.
     */
    public final int getDelayNotNull() {
        return SensorManager.SENSOR_DELAY_NORMAL;
    }

    /**
     * Multiplies the interval by 1000 and narrows the result to int. The default of 1000 gives
     * 1,000,000, while intervals above 2,147,483 overflow int and wrap.
     */
    public final int getMaxLatencyNotNull() {
        return (int)(this.getMinIntervalNotNull() * 1000);
    }

    public final long getMinIntervalNotNull() {
        Integer minInterval = this.minInterval;
        // A null minInterval falls back to 1000.
        return minInterval != null ? (long)minInterval : 1000L;
    }

    public final boolean isMinIntervalTypeNone() {
        // Treats an unset type the same as SensorRateType.None.
        return this.minIntervalType == null || this.minIntervalType == SensorRateType.None;
    }

    public static void outputClass$annotations() {
    }

    public final OutputDefinition getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(OutputDefinition outputClass) {
        this.outputClass = outputClass;
    }

    public SensorEventSettings(String typeString, Integer minInterval,
            SensorRateType minIntervalType, OutputDefinition outputClass) {
        super();
        this.typeString = typeString;
        this.minInterval = minInterval;
        this.minIntervalType = minIntervalType;
        this.outputClass = outputClass;
    }

    public SensorEventSettings(String typeString, Integer minInterval,
                              SensorRateType minIntervalType, OutputDefinition outputClass,
                              int mask, DefaultConstructorMarker marker) {
        // Each mask bit swaps its argument for the default: bits 1, 2 and 4 give null, and bit 8
        // gives a new OutputDefinition.
        this((mask & 1) != 0 ? (String)null : typeString,
                (mask & 2) != 0 ? (Integer)null : minInterval,
                (mask & 4) != 0 ? (SensorRateType)null : minIntervalType,
                (mask & 8) != 0 ? new OutputDefinition() : outputClass);
    }

    public SensorEventSettings() {
        // Mask 15 sets all four bits, so every argument takes its default and the passed nulls are
        // never used.
        this(null, null, null, null, 15, null);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
