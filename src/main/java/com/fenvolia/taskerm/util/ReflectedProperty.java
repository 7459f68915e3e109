/*
 * Holds one annotated property found by getAnnotatedProperties. Its name and type are read from
 * the field each time they are asked for, while the getter and the annotation are kept as given.
 * The getter is null when the class has no public no-argument get or is method for the field.
 */
package com.fenvolia.taskerm.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A property of a class (its field and getter) with the annotation its field carries.
 */
public final class ReflectedProperty<A extends Annotation> {
    private final Field field;
    private final Method getter;
    private final A annotation;

    public ReflectedProperty(Field field, Method getter, A annotation) {
        this.field = field;
        this.getter = getter;
        this.annotation = annotation;
    }

    public String getName() {
        return field.getName();
    }

    public Class<?> getType() {
        return field.getType();
    }

    public Method getGetter() {
        return getter;
    }

    public A getAnnotation() {
        return annotation;
    }
}
