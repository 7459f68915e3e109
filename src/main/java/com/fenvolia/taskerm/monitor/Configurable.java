/*
 * Describes one configurable type, identified by its spec and that spec's code, and turns a stored
 * argument list into a typed input object. buildInput gets an empty input from createInput, and
 * fillInputs then sets each annotated field through InputFields.setValues. For each field a
 * resolver reads the argument at the field's index, either through a bool-argument branch or
 * through getArgValue. Permission queries go through the overridable getPermissions, whose default
 * of null means no permissions are needed. Subclasses supply the label, the input factory and the
 * edit helper, and isEditValid builds a fresh helper for each check.
 */
package com.fenvolia.taskerm.monitor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.helper.EditHelperHost;
import com.fenvolia.taskerm.inputoutput.BoolArgValue;
import com.fenvolia.taskerm.inputoutput.InputDefinition;
import com.fenvolia.taskerm.inputoutput.InputFields;
import com.fenvolia.taskerm.util.CommonUtils;
import com.fenvolia.taskerm.util.FieldWithAnnotation;
import com.fenvolia.taskerm.util.PermissionChecker;

import java.util.Arrays;

import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.BoolArg;
import net.ixletro.android.taskerm.TextArg;
import net.ixletro.android.taskerm.Spec;

public abstract class Configurable<

        TInput,
        THelperEdit extends EditHelper<THasArguments, TInput, THasArgumentsEdit>,
        THasArgumentsEdit extends HasArgsEdit & EditHelperHost,
        THasArguments extends ArgList,
        TSpec extends Spec
        > {

    /**
     * Copied from spec.getCode() once, in the constructor; ConfigurableMap uses it as the map key.
     */
    private final int specCode;
    private final TSpec spec;
    private Integer alternateId;
    private Integer fallbackId;

    public Configurable(TSpec spec) {
        super();
        Intrinsics.checkParameterIsNotNull(spec, "spec");
        this.spec = spec;
        specCode = this.spec.getCode();
    }

    public final TSpec getSpec() {
        return this.spec;
    }

    public abstract THelperEdit createHelper(THasArgumentsEdit hasArgsEdit);

    /**
     * The default returns null, which ConfigurableMap.getResourceId turns into -1; subclasses
     * override it to pick a resource from the arguments.
     */
    public Integer getResourceId(Resources res, int defaultId, THasArguments config) {
        Intrinsics.checkParameterIsNotNull(res, "res");
        return null;
    }

    protected abstract String getLabel();

    public abstract TInput createInput();

    public boolean isEnabledFor(int sdkVersion) {
        return true;
    }

    /**
     * Null means no permissions are needed, and checkPermissions then reports true without asking
     * the system.
     */
    public String[] getPermissions(Context context, TInput input) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return null;
    }

    /**
     * Calls getPermissions on self, replacing input with null when bit 2 of mask is set: mask 2
     * gives getPermissions(context, null), while mask 0 passes input through. A non-null handler
     * is refused with UnsupportedOperationException.
     */
    public static String[] getPermissionsWithDefaults(Configurable self, Context context, Object input, int mask, Object handler) {
        if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in " + "this target, function: getPermissions");
        if ((mask & 2) != 0) input = null;
        return self.getPermissions(context, input);
    }

    public final boolean hasPermissions(Context context, String[] permissions, TInput input) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        // True when every entry of permissions is among those that getPermissions returns for
        // input, as decided by CommonUtils.containsAll.
        return CommonUtils.containsAll(getPermissions(context, input), permissions);
    }

    public final boolean checkPermissions(Context context, TInput input) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(input, "input");
        String[] permissions = this.getPermissions(context, input);
        // A copy of the list goes to PermissionChecker and its isGranted result is returned; a
        // null list counts as granted.
        return permissions != null ? (new PermissionChecker(context, 0, Arrays.copyOf(permissions, permissions.length), 2, null)).isGranted() : true;
    }

    public Integer getAlternateId() {
        return alternateId;
    }

    public Integer getFallbackId() {
        return fallbackId;
    }

    public final int getSpecCode() {
        return this.specCode;
    }

    public final String getDisplayName() {
        String label = this.getLabel();
        // Returns "???" when getLabel gives null, so this method never returns null.
        return label != null ? label : "???";
    }

    public final String withPercent(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        // Prefixes a percent sign, so "battery" becomes "%battery".
        return '%' + name;
    }

    /**
     * Creates a new input on each call, so two callers never share one object. Extras is passed as
     * null, so int arguments resolve without a Bundle.
     */
    protected final TInput buildInput(THasArguments hasArguments, Context context) {
        Intrinsics.checkParameterIsNotNull(hasArguments, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        TInput input = this.createInput();
        this.fillInputs(input, context, hasArguments, null);
        return input;
    }

    /**
     * The input built from the arguments (buildInput) for the edit screens; null for a type that
     * has no input.
     */
    public final TInput fillInput(THasArguments hasArguments, Context context) {
        return createInput() != null ? buildInput(hasArguments, context) : null;
    }

    /**
     * Sets each annotated field of input through InputFields.setValues, reading the argument
     * at the field's InputDefinition index.
     */
    protected final void fillInputs(final TInput input, final Context context, final THasArguments hasArguments, final Bundle extras) {
        Intrinsics.checkParameterIsNotNull(input, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(hasArguments, "hasArguments");
        // Resolves the value of each annotated input field from the matching argument.
        final class ArgValueResolver extends Lambda<Object> implements Function1<Object, Object> {
            ArgValueResolver() {
                super(1);
            }

            @Override
            public Object invoke(Object field) {
                return resolve((FieldWithAnnotation) field);
            }

            public final Object resolve(FieldWithAnnotation<? extends TInput, InputDefinition> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Class<?> type = it.getType();
                InputDefinition definition = it.getAnnotation();
                int index = definition.index();
                // A field whose getValue() is a Class instance is returned as it is instead of
                // being read from an argument.
                if (it.getValue() instanceof Class) {
                    return it.getValue();
                }
                // BoolArgValue fields read the bool argument's int value and map it to an enum
                // constant through CommonUtils.toEnum.
                if (Intrinsics.areEqual(type, BoolArgValue.class)) {
                    BoolArg boolArg = hasArguments.getBoolArg(index);
                    Intrinsics.checkExpressionValueIsNotNull(boolArg, "hasArguments.getBoolArg(index)");
                    return (Enum) CommonUtils.toEnum(boolArg.getIntValue(), BoolArgValue.class);
                }
                // Any other field goes by its declared type, and the annotation's directInput
                // decides whether variables in string arguments are replaced.
                return Configurable.this.getArgValue(context, hasArguments, index, type, extras, definition.directInput());
            }
        }
        InputFields.setValues(input, (Function1) new ArgValueResolver());
    }

    /**
     * Reads the argument at index converted to clazz. Enums, String, int/Integer, long/Long and
     * Boolean are handled; any other class gives null.
     */
    public final <T> T getArgValue(
            Context context,
            THasArguments hasArguments,
            int index,
            Class<T> clazz,
            Bundle extras,
            boolean directInput
    ) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(hasArguments, "hasArguments");
        Intrinsics.checkParameterIsNotNull(clazz, "clzz");
        // Enum classes are checked first, so an enum reads the int argument and is returned before
        // any LazyArgString is built.
        if (clazz.isEnum()) {
            TextArg intArg = hasArguments.getIntArg(index);
            Intrinsics.checkExpressionValueIsNotNull(intArg, "hasArguments.getIntArg(index)");
            return CommonUtils.toEnum(intArg.getIntValue(), clazz);
        }

        // Nothing is read here; only the String and long branches call getNonEmptyString.
        LazyArgString lazyArgString = new LazyArgString(directInput, hasArguments, index, context);
        Object result = null;
        if (Intrinsics.areEqual(clazz, String.class)) {
            // Empty text becomes null, so an unset string argument reaches the input as null.
            result = lazyArgString.getNonEmptyString();
        } else if (Intrinsics.areEqual(clazz, int.class) || Intrinsics.areEqual(clazz, Integer.class)) {
            // resolveInt receives the extras Bundle, which is null when this is reached through
            // fillInputs.
            result = hasArguments.getIntArg(index).resolveInt(context, extras);
        } else if (Intrinsics.areEqual(clazz, long.class) || Intrinsics.areEqual(clazz, Long.class)) {
            String value = lazyArgString.getNonEmptyString();
            if (value != null) {
                // Text that is not a whole number in Long range, such as "12a", gives null, while
                // "42" gives 42L.
                result = StringsKt.toLongOrNull(value);
            }
        } else if (Intrinsics.areEqual(clazz, Boolean.class)) {
            // Only the boxed Boolean class is matched here.
            BoolArg boolArg = hasArguments.getBoolArg(index);
            Intrinsics.checkExpressionValueIsNotNull(boolArg, "hasArguments.getBoolArg(index)");
            result = boolArg.getValue();
        }

        // Unchecked cast. The branches above choose a value that matches clazz, and unmatched
        // classes return null.
        return (T) result;
    }

    public final boolean isEditValid(THasArgumentsEdit hasArgsEdit) {
        Intrinsics.checkParameterIsNotNull(hasArgsEdit, "hasArgsEdit");
        // Builds a new helper from hasArgsEdit and returns that helper's isValid result.
        return this.createHelper(hasArgsEdit).isValid();
    }
}
