/*
 * Runtime retention is what lets InputFields.setValues find the annotation by reflection;
 * InputHelper turns index and directInput into the ArgInfo handed to the value function.
 */
package com.fenvolia.taskerm.inputoutput;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of an input class with the index of the arg that fills it. directInput keeps the
 * arg's text as written, without replacing variables.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InputDefinition {
    int index();

    boolean directInput() default false;
}
