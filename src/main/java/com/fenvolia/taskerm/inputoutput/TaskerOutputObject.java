/*
 * Read at runtime by OutputConverter.addOutputs and ExtraValues.toBundle when no varPrefix is
 * passed; an empty varPrefix there gives unprefixed names.
 */
package com.fenvolia.taskerm.inputoutput;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose values are given to tasks as variables, each name starting with varPrefix.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskerOutputObject {
    String varPrefix();
}
