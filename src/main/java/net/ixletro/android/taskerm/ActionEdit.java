/*
 * Edits one action's args on screen. onCreate builds the action from the intent and shows each arg
 * as a row; clicks then start pickers or helper lookups, and Back writes the rows into the action
 * and returns it. ActionArgsEditHelper is handed the action once the rows are built, and it
 * follows the activity's resume and pause.
 */
package net.ixletro.android.taskerm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvolia.taskerm.action.ActionRegistry;
import com.fenvolia.taskerm.helper.edit.ActionArgsEditHelper;

import kotlin.Unit;

/**
 * The screen that edits a task's action. Started with the action's code ("code", a new action) or
 * the action as a Bundle ("scntxt"); it shows a row per arg as the action's definition (ActionSpec)
 * declares it and sets the definition's editor going (ActionArgsEditHelper). Back saves: RESULT_OK with the
 * action as a Bundle under "scntxt".
 */
public class ActionEdit extends HasArgsEdit {
    /** ADB command picker requests (ActionArgsEditHelper.updateArgFromDialog): this device, or the action's host. */
    private static final int REQUEST_ADB_COMMAND_LOCAL = 123;
    private static final int REQUEST_ADB_COMMAND = 124;

    public final ActionArgsEditHelper helper = new ActionArgsEditHelper(this);

    private Action action;

    @Override
    public void onCreate(Bundle savedState) {
        super.createArgsView(savedState, R.layout.actionedit);
        Bundle bundle = getIntent().getBundleExtra("scntxt");
        // A bundled action takes precedence over a code, and with neither the code is -1. The code
        // must be one that ActionRegistry knows, since its spec and action are used below without
        // a null check.
        action = bundle != null ? new Action(bundle) : new Action(getIntent().getIntExtra("code", -1));
        ActionSpec spec = action.getSpec();
        setTitle(spec.getNameResId());

        inflateArgLayouts(action.getArgCount(), FLAG_CHOOSE | FLAG_ICON);
        // One choices array, fetched with index 0, applies to every int arg: when it is not null,
        // every int row shows a spinner instead of a text field.
        Integer choices = ActionRegistry.getAction(action.getCode()).getChoicesArrayId(resources, 0, action);
        for (int i = 0; i < action.getArgCount(); i++) {
            labelViews[i].setText(spec.getArgLabelResId(i));
            View[] parts = {editTexts[i], iconFrames[i], textViews[i], spinners[i], minusButtons[i], seekBars[i],
                    plusButtons[i], checkBoxes[i], varButtons[i], chooseButtons[i], cropButtons[i], paramEditButtons[i]};
            // Every part of the row is hidden first, so only the views chosen below for the arg's
            // type show. An arg of any other type shows no input at all.
            for (View part : parts) {
                part.setVisibility(View.GONE);
            }
            int type = action.getArgType(i);
            if (type == ArgList.ARG_BOOL) {
                checkBoxes[i].setVisibility(View.VISIBLE);
                checkBoxes[i].setChecked(action.getBoolArg(i).getValue());
            } else if (type == ArgList.ARG_INT && choices != null) {
                spinners[i].setVisibility(View.VISIBLE);
                inflateSpinnerOptions(i, resources.getStringArray(choices), action.getIntArg(i).getIntValue());
            } else if (type == ArgList.ARG_INT) {
                editTexts[i].setVisibility(View.VISIBLE);
                // An unset int shows an empty field rather than a value.
                editTexts[i].setText(action.getIntArg(i).isSet() ? action.getIntArg(i).getDisplayText() : "");
            } else if (type == ArgList.ARG_STRING) {
                editTexts[i].setVisibility(View.VISIBLE);
                editTexts[i].setText(action.getStringArg(i).getValue());
            } else if (type == ArgList.ARG_APP) {
                showAppRow(i);
            }
            // A nonempty type name adds a choose button whatever the arg's type, and onClick picks
            // the picker by that name.
            if (!spec.getArgTypeName(i).isEmpty()) {
                chooseButtons[i].setVisibility(View.VISIBLE);
            }
            onArgBound(i, action);
            updateFrameVisibility(i);
        }

        // The helper is set up only after every row is built and filled, and it gets the action's
        // current args.
        helper.selectItem(action.getCode());
        helper.applyValue(action, null);
        helper.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.onPause();
    }

    /** App row index: its icon, and its apps' label when it has some. */
    private void showAppRow(int index) {
        iconFrames[index].setVisibility(View.VISIBLE);
        // The label shows only when showAppArg returns true; otherwise only the icon stays.
        textViews[index].setVisibility(showAppArg(index, action.getAppArg(index)) ? View.VISIBLE : View.GONE);
    }

    /** An app row's icon opens the app picker; the row's choose button, the picker of its arg's type name. */
    @Override
    public void onClick(View view) {
        for (int i = 0; i < action.getArgCount(); i++) {
            if (view == iconViews[i] && action.getArgType(i) == ArgList.ARG_APP) {
                // An action's app arg names one app (Set SMS App's).
                startAppSelect(i, action.getAppArg(i), true);
            }
            if (view != chooseButtons[i]) {
                continue;
            }
            String typeName = action.getSpec().getArgTypeName(i);
            if (typeName.equals("adbcmd") || typeName.equals("adbwificmd")) {
                // The picker waits for the user's choice, so it runs off the main thread; the
                // action's args are current for its host and port.
                setActionFromUI();
                // The lambda can capture only an effectively final variable, and i changes with
                // the loop.
                final int index = i;
                // For example, the type name "adbwificmd" gives REQUEST_ADB_COMMAND.
                final int request = typeName.equals("adbcmd") ? REQUEST_ADB_COMMAND_LOCAL : REQUEST_ADB_COMMAND;
                helper.runInBackground(() -> {
                    helper.updateArgFromDialog(index, request);
                    // runInBackground takes a Kotlin function, so the lambda has to return Unit.
                    return Unit.INSTANCE;
                });
            } else if (typeName.equals("loc")) {
                helper.lookupLocation(i);
            } else if (typeName.equals("sset")) {
                // Any type name other than these four does nothing on click.
                helper.bindArgViews(spinners, editTexts);
            }
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Only the app picker's result is handled here. When setAppArgFromResult reports true, row
        // editIndex is redrawn to show the chosen app.
        if (request == REQUEST_APP && setAppArgFromResult(result, data, action)) {
            showAppRow(editIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // The rows are written back first, so the helper's save and the returned bundle both see
        // what the screen shows.
        setActionFromUI();
        helper.save();
        // Back always returns RESULT_OK, with no path that leaves without a result.
        setResult(RESULT_OK, new Intent().putExtra("scntxt", action.toBundle()));
        finish();
    }

    @Override
    public ArgList getEditArgs() {
        return action;
    }

    public String getEditTextText(int index) {
        return editTexts[index].getText().toString();
    }

    /** The text goes into row index's field on the main thread; null (nothing chosen) leaves it. */
    public void setEditTextText(int index, String text) {
        if (text != null) {
            // runOnUiThread runs the update at once on the main thread and posts it from any other
            // thread, so background work can call this.
            runOnUiThread(() -> editTexts[index].setText(text));
        }
    }

    /** The rows' values go into the action's args. */
    private void setActionFromUI() {
        for (int i = 0; i < action.getArgCount(); i++) {
            String text = editTexts[i].getText().toString();
            // Only bool, int and string args are read back from the rows; args of other types keep
            // what they already hold.
            switch (action.getArgType(i)) {
                case ArgList.ARG_BOOL:
                    action.setArgBool(i, checkBoxes[i].isChecked());
                    break;
                case ArgList.ARG_INT:
                    // A visible spinner means the choices array applied, so the selected position
                    // is the value.
                    if (spinners[i].getVisibility() == View.VISIBLE) {
                        action.setArgInt(i, spinners[i].getSelectedItemPosition());
                    } else if (text.matches("-?\\d+")) {
                        action.setArgInt(i, Integer.parseInt(text));
                    } else if (!text.isEmpty()) {
                        action.getIntArg(i).setText(text);
                    }
                    break;
                case ArgList.ARG_STRING:
                    action.setArgText(i, text);
                    break;
            }
        }
    }
}
