/*
 * Pairs an object with a ReflectedProperty of its class, so the property's value can be read by
 * invoking getGetter on getInstance. Only the getter and the annotation are passed through, and
 * the getter may be null.
 */
package com.fenvolia.taskerm.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * A property of one object (see ReflectedProperty).
 */
public final class ReflectedPropertyValue<T> {
    private final T instance;
    private final ReflectedProperty<?> property;

    public ReflectedPropertyValue(T instance, ReflectedProperty<?> property) {
        this.instance = instance;
        this.property = property;
    }

    public T getInstance() {
        return instance;
    }

    public Method getGetter() {
        return property.getGetter();
    }

    public Annotation getAnnotation() {
        return property.getAnnotation();
    }
}
