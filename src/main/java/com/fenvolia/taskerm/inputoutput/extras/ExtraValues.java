/*
 * Turns an output object, plus extra values, into a Bundle of task variables. Companion.toBundle
 * reads the annotated getters of the output's class through valueOf and stores each value with
 * put, which flattens arrays and collections into numbered variables; the extras are copied in
 * last. An instance only holds the extras Bundle.
 */
package com.fenvolia.taskerm.inputoutput.extras;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Variable values given to a task on top of an event's output.
 */
public final class ExtraValues {
    public static final Companion Companion = new Companion();

    private final Bundle values;

    public ExtraValues(Bundle values) {
        this.values = values;
    }

    public Bundle getValues() {
        return values;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The task variables for an output: each TaskerOutputVariable getter's value of output as
         * %prefix_name, where the prefix is varPrefix or else the class's TaskerOutputObject
         * varPrefix (none: %name). An array or collection gives %prefix_name1,
         * %prefix_name2 and so on; a null value gives no variable. The extras' values are added
         * as they are. They go into bundle, or a new Bundle when that is null.
         */
        public Bundle toBundle(Context context, Object output, ExtraValues extras, String varPrefix, Bundle bundle) {
            // A given bundle is filled in place and returned, so the caller's Bundle gains these
            // entries.
            Bundle result = bundle != null ? bundle : new Bundle();
            if (output != null) {
                if (varPrefix == null) {
                    TaskerOutputObject object = output.getClass().getAnnotation(TaskerOutputObject.class);
                    varPrefix = object != null ? object.varPrefix() : "";
                }
                // E.g. prefix bat and name level give %bat_level; an empty prefix gives %level.
                String prefix = "%" + (varPrefix.isEmpty() ? "" : varPrefix + "_");
                for (Method method : output.getClass().getMethods()) {
                    TaskerOutputVariable variable = method.getAnnotation(TaskerOutputVariable.class);
                    if (variable != null) {
                        put(result, prefix + variable.name(), valueOf(method, output));
                    }
                }
            }
            if (extras != null && extras.getValues() != null) {
                // Copied after the output's variables, so an extra with the same name replaces
                // that variable.
                result.putAll(extras.getValues());
            }
            return result;
        }

        private static Object valueOf(Method getter, Object output) {
            try {
                return getter.invoke(output);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Unwrapping passes on what the getter itself threw, as the cause of the
                // IllegalStateException.
                throw new IllegalStateException(e.getCause());
            }
        }

        private static void put(Bundle bundle, String name, Object value) {
            if (value == null) {
                return;
            }
            if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    // Numbering starts at 1 and recursion nests it: an array [[a,b]] under %x
                    // gives %x11 and %x12, and null elements leave gaps in the numbers.
                    put(bundle, name + (i + 1), Array.get(value, i));
                }
            } else if (value instanceof Collection) {
                int i = 1;
                for (Object item : (Collection<?>) value) {
                    put(bundle, name + i++, item);
                }
            } else {
                // Every leaf is stored as its String.valueOf text, so numbers and booleans reach
                // tasks as strings.
                bundle.putString(name, String.valueOf(value));
            }
        }
    }
}
