/*
 * Holds at most one EditHelper, the one built for the configurable picked by selectItem, and
 * passes most other calls through to it. The subclass supplies the configurable list through
 * getAllConfigurables and builds each helper in createArgHelper. Methods that return Unit give
 * Unit.INSTANCE when a helper took the call and null when there was none, so callers can tell the
 * two apart. Beyond forwarding, it turns the helper's inputs into condition variable names and its
 * ActionResult into an on-screen error. It also holds a "Scan" lock while a scan runs and fills a
 * text field from a SIM card list shown after a phone-state permission check. Until selectItem has
 * set a helper, each method falls back to its default.
 */
package com.fenvolia.taskerm.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvolia.taskerm.monitor.Configurable;
import com.fenvolia.taskerm.monitor.ConfigurableMap;
import com.fenvolia.taskerm.dialog.DialogResult;
import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.dialog.ListDialogArgs;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.inputoutput.InputOutput;
import com.fenvolia.taskerm.inputoutput.InputOutputs;
import com.fenvolia.taskerm.telephony.SimCards;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.CommonUtils;
import com.fenvolia.taskerm.util.ErrorInfo2;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerm.util.OperationResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.StringUtils;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.BundleArg;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.Locks;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.Spec;
import net.ixletro.android.taskerm.VariableNames;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands per-item editing to an EditHelper built for the selected configurable. With no helper, each
 * forwarding method returns a fixed default: false, true, null or an empty list.
 */
public abstract class ArgsEditHelper<TConfigurable extends Configurable<?, ?, ?, THasArguments, TSpec>, THasArguments extends ArgList, TSpec extends Spec, TAllConfigurables extends ConfigurableMap<TConfigurable, ?, ?>, THasArgsEdit extends HasArgsEdit & EditHelperHost> extends ActivityHelper<THasArgsEdit> {

    /**
     * Null until selectItem finds a configurable and createArgHelper returns a helper. It is
     * replaced on every selection change, and set back to null when the list has no entry at that
     * index.
     */
    @Nullable
    private EditHelper<THasArguments, ?, THasArgsEdit> argHelper;

    public ArgsEditHelper(THasArgsEdit activity) {
        super(activity);
    }

    /**
     * May return null; subclasses must check before use.
     */
    protected final EditHelper<THasArguments, ?, THasArgsEdit> getArgHelper() {
        return argHelper;
    }

    @NotNull
    public final List<String> getInputs() {
        // The field is read once into a local so the null check and the call use the same helper.
        // Every forwarding method below follows this pattern.
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        if (argHelper != null) {
            InputOutputs inputs = argHelper.getInputs();
            if (inputs != null) {
                // collectionSizeOrDefault uses the collection's real size and falls back to 10
                // only for non-collection iterables. Each call returns a new list built from each
                // input's toString().
                List<String> strings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(inputs, 10));
                for (InputOutput it : inputs) {
                    strings.add(it.toString());
                }
                return strings;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Builds one Condition-type variable name per input, in input order. Two inputs give two
     * names, each tagged with the configurable's display name, or with null when configurable is
     * null. With no helper the list is empty.
     */
    public final List<String> buildConditions(TConfigurable configurable) {
        List<String> inputs = getInputs();
        List<String> conditions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(inputs, 10));
        for (String it : inputs) {
            conditions.add(VariableNames.build(VariableNames.Type.Condition, configurable != null ? configurable.getDisplayName() : null, it));
        }
        return conditions;
    }

    public final void selectItem(int index) {
        // With no helper isSelectedAt is false, so the first call always builds one. Picking the
        // index the current helper already reports as selected keeps that helper and its state.
        if (!isSelectedAt(index)) {
            // Whatever get returns for an out-of-range index decides the outcome: null clears the
            // helper.
            Configurable it = getAllConfigurables().get(index);
            EditHelper helper;
            if (it != null) {
                helper = createArgHelper(getActivity(), (TConfigurable) it);
            } else {
                helper = null;
            }
            argHelper = helper;
        }
    }

    /**
     * May return null for configurables that have no per-item editor; the forwarding methods then
     * use their defaults.
     */
    @Nullable
    public abstract EditHelper<THasArguments, ?, THasArgsEdit> createArgHelper(THasArgsEdit activity, TConfigurable configurable);

    public final void setArgs(@NotNull ArgsHolder<THasArguments> args) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        if (argHelper != null) {
            argHelper.setArgs(args, this);
        }
    }

    public final boolean isSelectedAt(int index) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        return argHelper != null ? argHelper.isSelectedAt(index) : false;
    }

    public final boolean isCheckedAt(int index) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        return argHelper != null ? argHelper.isCheckedAt(index) : false;
    }

    public final boolean setChecked(int index, boolean checked) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        // Unlike the other boolean forwards, this defaults to true when no helper exists.
        return argHelper != null ? argHelper.setChecked(index, checked) : true;
    }

    public final Unit handleResult(@NotNull Context appCtx, int code, @NotNull BundleArg data) {
        Unit result;
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        if (argHelper != null) {
            argHelper.handleResult(appCtx, code, data);
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }

    public final Unit applyValue(@NotNull THasArguments configurable, Integer intValue) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        if (argHelper != null) {
            // -1 stands for "no index"
            Integer value = (intValue != null && intValue.intValue() == -1) ? null : intValue;
            argHelper.applyValue(configurable, value);
            return Unit.INSTANCE;
        }
        return null;
    }

    public Unit save() {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        Unit result;
        if (argHelper != null) {
            argHelper.save();
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }

    public final Unit updateRange(int index, int position) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        Unit result;
        if (argHelper != null) {
            argHelper.updateRange(index, position);
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }

    public final Unit setRangeState(int index, int typeIndex) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        Unit result;
        if (argHelper != null) {
            argHelper.setRangeState(index, typeIndex);
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }

    public final boolean isIndexSelected(int index) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        // False when there is no helper or the helper reports no selected index; otherwise a plain
        // equality check.
        Integer selected = argHelper != null ? argHelper.getSelectedIndex() : null;
        return selected != null && selected.intValue() == index;
    }

    public final String getLabel(int index) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        return argHelper != null ? argHelper.getLabel(index) : null;
    }

    public final boolean hasValueAt(int index) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        return argHelper != null ? argHelper.hasValueAt(index) : false;
    }

    public final boolean onPermissionResult(@NotNull PermissionChecker permissionChecker, @NotNull ErrorResult errorResult) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        return argHelper != null ? argHelper.onPermissionResult(permissionChecker, errorResult) : false;
    }

    /**
     * Never returns null. SuccessResult is used both when there is no helper and when the helper
     * returns no result.
     */
    private final ActionResult getResult() {
        ActionResult actionResult;
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        if (argHelper != null) {
            actionResult = argHelper.getResult();
            if (actionResult == null) {
                actionResult = new SuccessResult();
            }
        } else {
            actionResult = new SuccessResult();
        }
        return actionResult;
    }

    /**
     * Returns true on success. Otherwise it pulls the message from an ErrorResult, or from an
     * OperationResult's ErrorInfo2 when one is present, and shows it only if it is non-empty.
     * Failure still returns false when no message can be found, so the caller must not assume the
     * user saw anything.
     */
    public final boolean checkResult() {
        ActionResult actionResult = getResult();
        if (actionResult.isSuccess()) {
            return true;
        }
        String string = null;
        if (actionResult instanceof ErrorResult) {
            string = ((ErrorResult) actionResult).getMessage();
        } else if (actionResult instanceof OperationResult) {
            ErrorInfo2 info = ((OperationResult) actionResult).getErrorInfo();
            if (info != null) {
                string = info.getErrorMessage();
            }
        }
        if (!TextUtils.isEmpty(string)) {
            StringUtils.showError(string, getActivity());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    public final Unit commit() {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        Unit result;
        if (argHelper != null) {
            argHelper.commit();
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }

    @Nullable
    public final Unit clear() {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        Unit result;
        if (argHelper != null) {
            argHelper.clear();
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }

    public abstract TAllConfigurables getAllConfigurables();

    public final void onSelect(int index) {
    }

    public final boolean isBusy() {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        if (argHelper != null) {
            return argHelper.isBusy();
        }
        return false;
    }

    /**
     * Sends start=true to the helper's startScan and start=false to stopScan. A missing helper or
     * a null reply counts as false.
     */
    public final boolean startScan(boolean start) {
        Boolean scanResult = null;
        if (start) {
            EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
            if (argHelper != null) {
                scanResult = argHelper.startScan();
            }
        } else {
            EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
            if (argHelper != null) {
                scanResult = argHelper.stopScan();
            }
        }
        boolean bool = scanResult != null ? scanResult.booleanValue() : false;
        // Hold the "Scan" lock only while a scan is actually running
        if (bool && start) {
            // Only a start that the helper reports as successful takes the lock. A failed start,
            // and every stop whatever stopScan returned, goes to release below.
            Locks.acquire(getActivity(), "Scan", false, false);
        } else {
            Locks.release(getActivity(), "Scan");
        }
        return bool;
    }

    /**
     * editTextIndexToPopulate must be a valid index into editTextViews, or the array access in the
     * callback throws. The list shows the names from SimCards.getNames, and the chosen name
     * replaces that field's text.
     */
    public final void showSimCardPicker(@NotNull final EditText[] editTextViews, final int editTextIndexToPopulate) {
        // The picker is run through runWithPermissions with a checker that asks for
        // READ_PHONE_STATE under request code 41; the last argument is null.
        runWithPermissions(new PermissionChecker(getActivity(), 41, "android.permission.READ_PHONE_STATE"), new Runnable() {
            @Override
            public void run() {
                ArgsEditHelper.this.subscribeSingle(Dialogs.showList(new ListDialogArgs<>(getActivity(),
                        R.string.pl_sim_card,
                        ArraysKt.toList(SimCards.Companion.getNames(getActivity())))), new Consumer<DialogResult<String>>() {
                    @Override
                    public void accept(DialogResult<String> it) {
                        // A cancelled dialog leaves the field unchanged.
                        if (it.getAction().isCancel()) {
                            return;
                        }
                        editTextViews[editTextIndexToPopulate].setText(it.getValue());
                    }
                });
            }
        }, null);
    }

    public final boolean isEditable(int index) {
        EditHelper<THasArguments, ?, THasArgsEdit> argHelper = this.argHelper;
        if (argHelper != null) {
            return argHelper.isEditable(index);
        }
        return false;
    }

    public final boolean isOperatorView(View v) {
        // Compares the view's id against the lhs and rhs ids. A null view passes null to isAnyOf
        // instead of an id.
        return CommonUtils.isAnyOf(v != null ? Integer.valueOf(v.getId()) : null, new Object[]{Integer.valueOf(R.id.lhs), Integer.valueOf(R.id.rhs)});
    }
}
