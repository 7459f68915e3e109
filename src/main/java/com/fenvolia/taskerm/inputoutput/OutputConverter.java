/*
 * Builds an action's output list by reflection: addOutputs reads the annotations on clazz's public
 * getters, calls them on the output object through invoke, and adds one OutputItem per variable,
 * recursing once for a TaskerOutputArray getter. toArray turns arrays and collections into
 * Object[], and the masked overload fills in defaults first.
 */
package com.fenvolia.taskerm.inputoutput;

import android.content.Context;

import com.fenvolia.taskerm.inputoutput.output.OutputItem;
import com.fenvolia.taskerm.inputoutput.output.OutputList;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Turns an output object into OutputItems.
 */
public final class OutputConverter {
    private OutputConverter() {
    }

    /**
     * Adds an item for each TaskerOutputVariable getter of clazz, named varPrefix_name (varPrefix
     * null: the class's TaskerOutputObject prefix; an empty prefix: name). A getter that gives an
     * array or collection makes an array item, named name(). With isArray, output is an array of
     * clazz objects and every item is an array of their values. A TaskerOutputArray getter's
     * objects are added the same way, with parentName (its getter's property name) after the
     * prefix.
     */
    public static void addOutputs(OutputList list, Context context, Class<?> clazz, Object output, String varPrefix, boolean isArray, String parentName) {
        if (varPrefix == null) {
            TaskerOutputObject object = clazz.getAnnotation(TaskerOutputObject.class);
            varPrefix = object != null ? object.varPrefix() : "";
        }
        // E.g. varPrefix app and parentName items give app_items_, so variable name becomes
        // app_items_name; both empty give no prefix at all.
        String prefix = (varPrefix.isEmpty() ? "" : varPrefix + "_") + (parentName == null ? "" : parentName + "_");
        Object[] objects = isArray ? toArray(output) : new Object[]{output};
        // Items are added in the order getMethods returns, which reflection does not fix.
        for (Method method : clazz.getMethods()) {
            TaskerOutputVariable variable = method.getAnnotation(TaskerOutputVariable.class);
            if (variable != null) {
                if (isArray) {
                    // A null output array gives an item whose value is null instead of an empty
                    // array.
                    Object[] values = objects == null ? null : new Object[objects.length];
                    for (int i = 0; values != null && i < values.length; i++) {
                        values[i] = invoke(method, objects[i]);
                    }
                    list.add(new OutputItem(prefix + variable.name() + "()", values, true));
                } else {
                    Object value = invoke(method, output);
                    // E.g. a getter returning a List or int[] gives name() with an Object[] value;
                    // one returning a String gives name with that value as is.
                    boolean array = value != null && (value.getClass().isArray() || value instanceof Collection);
                    list.add(array ? new OutputItem(prefix + variable.name() + "()", toArray(value), true)
                            : new OutputItem(prefix + variable.name(), value, false));
                }
            } else if (method.getAnnotation(TaskerOutputArray.class) != null && !isArray) {
                String property = method.getName().replaceFirst("^(get|is)", "");
                // getItems becomes items and isActive becomes active. The recursion passes the
                // already resolved varPrefix, so the element class's own TaskerOutputObject prefix
                // is not read, and with isArray true its TaskerOutputArray getters are skipped:
                // nesting goes one level only.
                addOutputs(list, context, method.getReturnType().getComponentType(), invoke(method, output), varPrefix, true,
                        property.substring(0, 1).toLowerCase() + property.substring(1));
            }
        }
    }

    /** addOutputs with varPrefix (mask 8), isArray (16) and parentName (32) at their defaults: null, false, null. */
    public static void addOutputs(OutputList list, Context context, Class<?> clazz, Object output, String varPrefix, boolean isArray, String parentName, int mask, Object marker) {
        // E.g. mask 40 (8 and 32) resets varPrefix and parentName but keeps isArray; mask 16
        // forces isArray false.
        addOutputs(list, context, clazz, output, (mask & 8) != 0 ? null : varPrefix, (mask & 16) == 0 && isArray, (mask & 32) != 0 ? null : parentName);
    }

    private static Object[] toArray(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).toArray();
        }
        // Primitive arrays work too: Array.get boxes each element, so int[]{1,2} gives Integers 1
        // and 2.
        Object[] values = new Object[Array.getLength(value)];
        for (int i = 0; i < values.length; i++) {
            values[i] = Array.get(value, i);
        }
        return values;
    }

    private static Object invoke(Method getter, Object object) {
        try {
            return getter.invoke(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The getter's own exception is unwrapped, so the IllegalStateException's cause is
            // what the getter threw.
            throw new IllegalStateException(e.getCause());
        }
    }
}
