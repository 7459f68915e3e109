/*
 * Pairs a field wrapper with its arg info. getType and getValue go straight to the wrapped field,
 * so the value is read live each time, not captured when the pair is built.
 */
package com.fenvolia.taskerm.util;

/**
 * An input field of one object, with what is known of the arg that fills it.
 */
public final class InputPair<T, A> {
    private final FieldWithAnnotation<T, ?> field;
    private final A argInfo;

    public InputPair(FieldWithAnnotation<T, ?> field, A argInfo) {
        this.field = field;
        this.argInfo = argInfo;
    }

    public Class<?> getType() {
        return field.getType();
    }

    public A getArgInfo() {
        return argInfo;
    }

    /** The field's current value in the object. */
    public Object getValue() {
        return field.getValue();
    }
}
