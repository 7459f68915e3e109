/*
 * Runtime retention lets OutputConverter and ExtraValues find annotated getters among getMethods;
 * only name is read there, to build each variable's name.
 */
package com.fenvolia.taskerm.inputoutput;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is given to tasks as the variable name (after the object's
 * varPrefix), with its label and HTML description.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskerOutputVariable {
    String name();

    int labelResId();

    int htmlLabelResId();
}
