/*
 * Holds the input of a next-alarm query: an optional difference in minutes and the class of its
 * output. The no-argument constructor passes mask 3, so minutesDifference stays null and
 * outputClass becomes OutputQueryNextAlarm.class.
 */
package com.fenvolia.taskerm.action.system;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NextAlarmInput {
    /**
     * This stays null when unset, because no default number is supplied in this class.
     */
    private Integer minutesDifference;
    private Class<OutputQueryNextAlarm> outputClass;

    public NextAlarmInput(Integer minutesDifference, Class<OutputQueryNextAlarm> outputClass) {
        this.minutesDifference = minutesDifference;
        this.outputClass = outputClass;
    }

    public NextAlarmInput(Integer minutesDifference, Class outputClass, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls minutesDifference and bit 2 picks OutputQueryNextAlarm.class, so with mask 2
        // a given value such as 15 is kept.
        this((mask & 1) != 0 ? null : minutesDifference, (mask & 2) != 0 ? OutputQueryNextAlarm.class : outputClass);
    }

    public static void minutesDifference$annotations() {
    }

    public static void outputClass$annotations() {
    }

    public final Integer getMinutesDifference() {
        return this.minutesDifference;
    }

    public final void setMinutesDifference(Integer minutesDifference) {
        this.minutesDifference = minutesDifference;
    }

    public final Class<OutputQueryNextAlarm> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<OutputQueryNextAlarm> outputClass) {
        this.outputClass = outputClass;
    }

    public NextAlarmInput() {
        this(null, null, 3, null);
    }
}
