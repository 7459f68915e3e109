/*
 * Reflection walk that fills annotated fields: setValues asks a caller-given function for each
 * field's value and writes it in, and InputHelper.fillInput builds on it.
 */
package com.fenvolia.taskerm.inputoutput;

import com.fenvolia.taskerm.util.FieldWithAnnotation;

import java.lang.reflect.Field;

import kotlin.jvm.functions.Function1;

/**
 * Fills an input's fields.
 */
public final class InputFields {
    private InputFields() {
    }

    /**
     * Sets each InputDefinition field of input (its class's and its superclasses') to what
     * valueOf gives for it. A primitive field keeps its value when that is null.
     */
    public static void setValues(Object input, Function1<? super FieldWithAnnotation<?, InputDefinition>, ?> valueOf) {
        // Walking up to Object means fields declared in superclasses are filled too, after the
        // subclass's own.
        for (Class<?> type = input.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                InputDefinition definition = field.getAnnotation(InputDefinition.class);
                if (definition == null) {
                    continue;
                }
                Object value = valueOf.invoke(new FieldWithAnnotation<>(input, field, definition));
                // Field.set cannot store null in a primitive, so such a field is skipped rather
                // than failing.
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.set(input, value);
                } catch (IllegalAccessException e) {
                    // The checked access failure is rethrown unchecked, ending the fill; fields
                    // already set keep their values.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
