/*
 * Runs one configured action end to end. execute first checks the action's minimum API level, then
 * fills the input object from the action's arguments. It then checks root-or-ADB access and
 * permissions, calls the subclass's run, and writes outputs and error details back as task
 * variables before mapping the result to an int code. Subclasses supply only run; the accessors
 * and variable helpers give them the service, action, task variables and filled input that are
 * fixed at construction.
 */
package com.fenvolia.taskerm.helper.action;

import android.os.Bundle;
import android.provider.Settings;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ApiKeyProvider;
import com.fenvolia.taskerm.adb.AdbManager;
import com.fenvolia.taskerm.genericaction.GenericActionActivityInsertGoogleApiKey;
import net.ixletro.android.taskerm.HelpLauncher;
import com.fenvolia.taskerm.inputoutput.ArgInfo;
import com.fenvolia.taskerm.inputoutput.EnumArg;
import com.fenvolia.taskerm.inputoutput.InputHelper;
import com.fenvolia.taskerm.inputoutput.OutputConverter;
import com.fenvolia.taskerm.inputoutput.output.OutputItem;
import com.fenvolia.taskerm.inputoutput.output.OutputList;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ApiLevelChecker;
import com.fenvolia.taskerm.util.ApiCheckResult;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.CommonUtils;
import com.fenvolia.taskerm.util.ErrorInfo2;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerm.util.InputPair;
import com.fenvolia.taskerm.util.OperationResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.StringUtils;
import com.fenvolia.taskerm.util.ThrowableUtils;
import com.fenvolia.taskerm.util.ActionResults;

import io.reactivex.Single;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.BoolArg;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.Log2;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.RootChecker;
import net.ixletro.android.taskerm.StringArg;
import net.ixletro.android.taskerm.VariableUtil;

/**
 * Executes an action with access to its inputs, outputs and common
 * checks and handling
 */
public abstract class ActionHelper<TInput> implements ActionExecutor {
    private final ExecuteService service;
    private final Action action;
    /**
     * Task variable bundle passed to argument evaluation and to every variable write and clear
     * made through this helper.
     */
    private final Bundle taskVars;
    private final ActionBase<TInput, ?, ?> actionBase;
    // result code returned when the action succeeds
    private final int defaultResult = -5;

    public ActionHelper(ExecuteService service, Action action, Bundle taskVars, ActionBase<TInput, ?, ?> actionBase) {
        this.service = service;
        this.action = action;
        this.taskVars = taskVars;
        this.actionBase = actionBase;
    }

    final public ExecuteService getService() {
        return service;
    }

    final public Action getAction() {
        return action;
    }

    final public Bundle getTaskVars() {
        return taskVars;
    }

    final public ActionBase<TInput, ?, ?> getActionBase() {
        return actionBase;
    }

    /**
     * Returns the action base's own input object; execute fills this same instance in place before
     * passing it to run.
     */
    final public TInput getInput() {
        return actionBase.getInput();
    }

    /**
     * Chooses a value for each input field through the callback given to InputHelper.fillInput.
     * The checks run in a set order, so the first match decides how the argument is read.
     */
    final private void resolveInputs(TInput input) {
        InputHelper.fillInput(input, new Function1<InputPair<? extends TInput, ArgInfo>, Object>() {
            @Override
            public Object invoke(InputPair<? extends TInput, ArgInfo> it) {
                Class<?> clzz = it.getType();
                ArgInfo argInfo = it.getArgInfo();
                int index = argInfo.getIndex();
                // A pair whose current value is a Class object is returned unchanged, before any
                // action argument is read.
                if (it.getValue() instanceof Class) return it.getValue();

                // The string flag is tested before the field type, so a string-flagged argument is
                // always read with getArgString whatever its class.
                if (argInfo.isStringArg()) {
                    return getArgString(index);
                }

                // EnumArg fields come from the action's BoolArg at the same index, converted with
                // toEnum.
                if (clzz == EnumArg.class) {
                    BoolArg boolArg = getAction().getBoolArg(index);
                    return CommonUtils.toEnum(boolArg.getValue(), EnumArg.class);
                }

                return getVar(index, clzz, argInfo.isRequired());
            }
        });
    }

    /**
     * Converts one action argument to the requested class: enums from the selected index, String
     * and long through the supplier, int from the IntArg, and Boolean from the service. A class
     * not matched by any branch gives null.
     */
    final public <T> T getVar(int index, Class<T> clzz, boolean required) {
        if (clzz.isEnum()) {
            return CommonUtils.toEnum(service.getSelectedIndex(action, index), clzz);
        }
        class StringArgSupplier {
            public String getString() {
                String value;
                // Required arguments take the raw StringArg value; optional ones go through
                // getArgValue with the task variables.
                if (required) {
                    StringArg stringArg = getAction().getStringArg(index);
                    value = stringArg.getValue();
                } else {
                    value = getService().getArgValue(getAction(), index, getTaskVars());
                }
                // An empty string is turned into null, so an empty argument and an unset one look
                // the same to callers.
                return (value != null && value.length() == 0) ? null : value;
            }
        }
        StringArgSupplier supplier = new StringArgSupplier();
        Object obj = null;
        if (clzz == String.class) {
            obj = supplier.getString();
        } else if (clzz == int.class || clzz == Integer.class) {
            // This branch ignores the required flag and the supplier, and evaluates the IntArg
            // against the service and task variables.
            obj = action.getIntArg(index).evaluate(service, getTaskVars());
        } else if (clzz == long.class || clzz == Long.class) {
            String arg = supplier.getString();
            // Text that doesn't parse gives null instead of throwing, e.g. "42" gives 42L but
            // "12a" gives null.
            obj = arg != null ? StringsKt.toLongOrNull(arg) : null;
        } else if (clzz == Boolean.class) {
            obj = service.getBooleanArg(action, index);
        }
        return (T) obj;
    }

    final public String getArgString(int index) {
        return service.getArgString(action, index, getTaskVars());

    }

    final public void setVar(String name, String value) {
        VariableUtil.set(service, name, value, true, getTaskVars(), action.getTask());
    }

    final public void setListVar(String name, List<String> values) {
        VariableUtil.setList(service, name, values, getTaskVars());
    }

    /**
     * Each element is turned into text with toString, so every element must be non-null; an empty
     * array gives an empty list.
     */
    final public void setArrayVar(String name, Object[] values) {
        Collection<String> strings = new ArrayList<>(values.length);
        for (Object value : values) {
            strings.add(value.toString());
        }
        setListVar(name, CollectionsKt.toMutableList(strings));
    }

    final public void clearVar(String name) {
        VariableUtil.clear(service, name, false, false, getTaskVars());
    }


    /**
     * An OutputList is applied as is; any other object is first flattened by OutputConverter into
     * a new list, based on its runtime class.
     */
    final protected void addOutput(Object output) {
        if (output instanceof OutputList) {
            applyOutputs((OutputList) output);
        } else {
            OutputList outputList = new OutputList();
            OutputConverter.addOutputs(outputList, service, output.getClass(), output, null, false, null, 56, null);
            applyOutputs(outputList);
        }
    }

    /**
     * Maps each output item to a task variable through the action base's name mapping. Array items
     * become list variables and scalars become plain variables.
     */
    private void applyOutputs(OutputList outputList) {
        for (OutputItem item : outputList) {
            String name = actionBase.getOutputVarName(item.getName());
            Object output = item.getValue();
            if (item.isArray()) {
                // The list variable name drops a trailing "()", e.g. a mapped name "%files()" is
                // written as list "%files".
                String listName = StringUtils.removeSuffix(name, "()");
                Object[] values = (Object[]) output;
                if (values == null) {
                    // A null array is stored as an empty list, not cleared.
                    values = new Object[0];
                }
                setArrayVar(listName, values);
            } else {
                // A null scalar clears the variable so no stale value is left from an earlier run.
                if (output == null) {
                    clearVar(name);
                } else {
                    setVar(name, output.toString());
                }
            }
        }
    }

    /**
     * Tests the ADB connection only when the action needs root or ADB and the device isn't rooted;
     * otherwise it succeeds at once.
     */
    private Single<Boolean> checkRootOrAdbWifi(TInput input) {
        return actionBase.needsRootOrAdb(service, input) && !RootChecker.isRooted() ?
                new AdbManager(service).testConnection() :
                Single.just(true);
    }

    final private ErrorResult rootOrAdbWifiFailure(TInput input) {
        // blockingGet holds the calling thread until the ADB connection test finishes.
        if (checkRootOrAdbWifi(input).blockingGet()) {
            return null;
        }
        // A null return means the check passed; on failure the permission notification is shown
        // and an error is returned.
        PermissionChecker.Companion.create(service).show();
        return new ErrorResult("Root or ADB WiFi needed. Check notifications.");
    }

    final private ErrorResult permissionFailure(TInput input) {
        // A null permission array means no permissions are needed. Otherwise, if any are missing,
        // a request is shown and the missing ones are listed, joined by ", ", in the error.
        String[] permissions = actionBase.getPermissions(service, input);
        if (permissions != null) {
            PermissionChecker permissionChecker = new PermissionChecker(service, 0, Arrays.copyOf(permissions, permissions.length), 2, null);
            if (permissionChecker.isGranted()) {
                return null;
            }
            PermissionChecker.request(permissionChecker, null, 1, null).show();
            return new ErrorResult("Missing permissions: " + CollectionsKt.joinToString(permissionChecker.getMissing(), ", ", "", "", -1, "...", null) + ". Check notifications.");
        }
        return null;
    }

    final public int execute() {
        ApiLevelChecker apiLevelChecker = ApiLevelChecker.INSTANCE.get();
        ApiCheckResult checkApiLevelOutcome = apiLevelChecker.check(action.getMinApiLevel());
        // An unsupported API level returns -3 through toResultCode before inputs are resolved, and
        // it sets neither %errmsg nor %err.
        if (!checkApiLevelOutcome.isSupported()) {
            return toResultCode(new ErrorResult(CommonUtils.getString(R.string.tip_need_min_api, service,
                    new Object[]{AndroidVersion.INSTANCE.getVersionName(checkApiLevelOutcome.getMinApi())})));
        }


        TInput input = getInput();
        // resolveInputs runs outside the try, so an exception thrown while filling inputs goes to
        // the caller rather than becoming an ErrorResult.
        resolveInputs(input);
        ActionResult result = null;
        try {
            // Root-or-ADB is checked before permissions, and run is called only when both checks
            // return null.
            ErrorResult rootOrAdbWifiFailure = rootOrAdbWifiFailure(input);
            if (rootOrAdbWifiFailure != null) {
                result = rootOrAdbWifiFailure;
            } else {
                result = permissionFailure(input);
            }
            if (result == null) {
                result = run(input);
            }
        } catch (Throwable e) {
            // Any Throwable from the checks or run is caught; timeouts get a fixed message, while
            // others are logged and wrapped in an ErrorResult.
            if (ThrowableUtils.isTimeout(e)) {
                result = ActionResults.error("Action timed out");
            } else {
                Log2.w("E", "Error helper execute: " + ThrowableUtils.describe(e));
                result = new ErrorResult(e);
            }

        }

        if (result instanceof OperationResult) {
            OperationResult or = (OperationResult) result;
            Object output = or.getOutput();
            // Output is applied even when the operation failed, so partial outputs still reach
            // task variables.
            if (output != null) addOutput(output);
            if (!result.isSuccess()) {
                ErrorInfo2 ei = or.getErrorInfo();
                String msg = (ei == null) ? null : ei.getErrorMessage();
                // A failure with no error info or message still sets %errmsg, to "Unknown error".
                if (msg == null) {
                    msg = "Unknown error";
                }
                setVar("%errmsg", msg);
                setErrorFlag();
            }
        }
        if (result instanceof ErrorResult) {
            ErrorResult er = (ErrorResult) result;
            setVar("%errmsg", er.getMessage());
            setErrorFlag();
        }

        return toResultCode(result);
    }

    private void setErrorFlag() {
        setVar("%err", String.valueOf(1));
    }

    /**
     * ErrorResult logs its message and gives -3. A successful OperationResult gives the default
     * code, and a failed one logs any error message and gives -3. Any other result, including
     * null, gives the default code, so a run that returns null counts as success.
     */
    private int toResultCode(ActionResult result) {
        if (result instanceof ErrorResult) {
            ErrorResult er = (ErrorResult) result;
            Log2.e("E", er.getMessage());
            return -3;
        }
        if (result instanceof OperationResult) {
            if (result.isSuccess()) {
                return getDefaultResult();
            }
            OperationResult or = (OperationResult) result;
            ErrorInfo2 ei = or.getErrorInfo();
            if (ei != null) {
                String msg = ei.getErrorMessage();
                if (msg != null) {
                    Log2.e("E", msg);
                }
            }
            return -3;
        }
        return getDefaultResult();
    }

    /**
     * Gives -5 unless a subclass overrides it.
     */
    protected int getDefaultResult() {
        return defaultResult;
    }

    /**
     * Called only after the API, root-or-ADB and permission checks pass; anything it throws is
     * caught by execute.
     */
    public abstract ActionResult run(TInput input) throws Settings.SettingNotFoundException, URISyntaxException;

    /**
     * A null or empty key launches the intent from GenericActionActivityInsertGoogleApiKey and
     * throws; when called inside run, execute's catch turns the exception into an ErrorResult.
     */
    public final String requireApiKey(ApiKeyProvider $this$requireApiKey) {
        String apiKey = $this$requireApiKey.getApiKey(service);
        if (apiKey == null || apiKey.length() == 0) {
            HelpLauncher.launch(service.context, GenericActionActivityInsertGoogleApiKey.Companion.create(service).getIntent(), null, 2, null);
            throw new RuntimeException("No API Key. Check notifications");
        }
        return apiKey;
    }

    /**
     * Defaults to true; subclasses may return false, as RingerModeHelper does.
     */
    public boolean isSupported() {
        return true;
    }

}
