/*
 * Entry point for filling an action's input object: it turns each annotated field into an ArgInfo
 * and hands both to the caller's function via InputFields.setValues.
 */
package com.fenvolia.taskerm.inputoutput;

import com.fenvolia.taskerm.util.InputPair;

import kotlin.jvm.functions.Function1;

/**
 * Fills an action's input.
 */
public final class InputHelper {
    private InputHelper() {
    }

    /**
     * Sets each InputDefinition field of input to what valueOf gives for it (see
     * InputFields.setValues). A null input (an action that reads its args itself) has nothing to
     * fill.
     */
    public static <T> void fillInput(T input, Function1<InputPair<? extends T, ArgInfo>, Object> valueOf) {
        if (input == null) {
            return;
        }
        InputFields.setValues(input, field -> {
            InputDefinition definition = field.getAnnotation();
            // E.g. a String field without directInput gives required false and stringArg true;
            // with directInput, required true and stringArg false; an int field gives stringArg
            // false either way.
            ArgInfo argInfo = new ArgInfo(definition.index(), definition.directInput(),
                    field.getType() == String.class && !definition.directInput());
            return valueOf.invoke(new InputPair<>((com.fenvolia.taskerm.util.FieldWithAnnotation<T, ?>) field, argInfo));
        });
    }
}
