/*
 * Binds one reflected field to the object it is read from and to the annotation found on it.
 * Callers can then read the live value later without repeating the lookup.
 */
package com.fenvolia.taskerm.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * A field of one object, with the annotation it carries.
 */
public final class FieldWithAnnotation<T, A extends Annotation> {
    private final T instance;
    private final Field field;
    private final A annotation;

    public FieldWithAnnotation(T instance, Field field, A annotation) {
        this.instance = instance;
        this.field = field;
        this.annotation = annotation;
        // Runs once here so that getValue can also read private fields; it changes the shared
        // Field object that was passed in.
        field.setAccessible(true);
    }

    public Field getField() {
        return field;
    }

    public Class<?> getType() {
        return field.getType();
    }

    public A getAnnotation() {
        return annotation;
    }

    /** The field's current value in the object. */
    public Object getValue() {
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
