/*
 * onCreate builds the form from a State rebuilt from the intent. While the screen is open the form
 * is the working copy, and setStateFromUI copies it into the State only just before back returns
 * it. The row view arrays come from HasArgsEdit after inflateArgLayouts, and index i of each array
 * belongs to arg i. StateEditHelper is given the state's code and value, and it is paused along
 * with rxHelper.
 */
package net.ixletro.android.taskerm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvolia.taskerm.helper.ActivityHelper;
import com.fenvolia.taskerm.helper.edit.StateEditHelper;

import java.util.Arrays;

/**
 * The screen that edits a profile's state. Started with the state's code ("code", a new state) or
 * the state as a Bundle ("scntxt"); it shows a row per arg and the state's condition (lhs op rhs),
 * and sets the state's helper going (StateEditHelper). Back saves: RESULT_OK with the state as a
 * Bundle under "scntxt".
 */
public class StateEdit extends HasArgsEdit {
    /** The subscriptions of the state's helper (StateHelper), ended when the screen closes. */
    public final ActivityHelper<StateEdit> rxHelper = new ActivityHelper<>(this);

    public final StateEditHelper helper = new StateEditHelper(this);

    private State state;
    private EditText lhs;
    private Spinner op;
    private EditText rhs;

    @Override
    public void onCreate(Bundle savedState) {
        super.createArgsView(savedState, R.layout.stateedit);
        // This must run before setTitle, since StateNames.getName returns null until its resources
        // are set.
        StateNames.init(this);
        Bundle bundle = getIntent().getBundleExtra("scntxt");
        // A Bundle extra wins over a code; with neither extra, the code is -1.
        state = bundle != null ? new State(bundle) : new State(getIntent().getIntExtra("code", -1));
        setTitle(StateNames.getName(state.getCode()));

        inflateArgLayouts(state.getArgCount(), FLAG_CHOOSE);
        for (int i = 0; i < state.getArgCount(); i++) {
            // Every part of the row is hidden first, and then only the view that matches the arg
            // type is shown. For any other arg type, this loop leaves all parts hidden before
            // onArgBound runs.
            View[] parts = {labelViews[i], editTexts[i], iconFrames[i], textViews[i], spinners[i], minusButtons[i],
                    seekBars[i], plusButtons[i], checkBoxes[i], varButtons[i], cropButtons[i], paramEditButtons[i]};
            for (View part : parts) {
                part.setVisibility(View.GONE);
            }
            int type = state.getArgType(i);
            if (type == ArgList.ARG_BOOL) {
                checkBoxes[i].setVisibility(View.VISIBLE);
                checkBoxes[i].setChecked(state.getBoolArg(i).getValue());
            } else if (type == ArgList.ARG_INT) {
                editTexts[i].setVisibility(View.VISIBLE);
                // An int arg that is not set shows an empty field rather than a number.
                editTexts[i].setText(state.getIntArg(i).isSet() ? state.getIntArg(i).getDisplayText() : "");
            } else if (type == ArgList.ARG_STRING) {
                editTexts[i].setVisibility(View.VISIBLE);
                editTexts[i].setText(state.getStringArg(i).getValue());
            }
            onArgBound(i, state);
            updateFrameVisibility(i);
        }

        lhs = findViewById(R.id.lhs);
        op = findViewById(R.id.condition_op);
        rhs = findViewById(R.id.rhs);
        op.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ConditionOps.OPS));
        Condition condition = state.getCondition();
        if (condition != null) {
            lhs.setText(condition.getLhs());
            // The op string is matched by equality against ConditionOps.OPS to find its spinner
            // position.
            op.setSelection(Arrays.asList(ConditionOps.OPS).indexOf(condition.getOp()));
            rhs.setText(condition.getRhs());
        }

        helper.selectItem(state.getCode());
        helper.applyValue(state, null);
        helper.requestLhsFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both helpers are told of the pause after the activity's own onPause has run.
        rxHelper.onPause();
        helper.onPause();
    }

    /** A row's choose button picks a device setting for the rows (StateEditHelper.setupArgViews). */
    @Override
    public void onClick(View view) {
        helper.setupArgViews(spinners, editTexts);
    }

    @Override
    public void onBackPressed() {
        // The UI values must reach the state before helper.save and toBundle, or the result would
        // carry the values the screen opened with.
        setStateFromUI();
        helper.save();
        setResult(RESULT_OK, new Intent().putExtra("scntxt", state.toBundle()));
        finish();
    }

    public State getState() {
        return state;
    }

    @Override
    public ArgList getEditArgs() {
        return state;
    }

    /** The rows' and the condition's values go into the state. */
    private void setStateFromUI() {
        for (int i = 0; i < state.getArgCount(); i++) {
            String text = editTexts[i].getText().toString();
            switch (state.getArgType(i)) {
                case ArgList.ARG_BOOL:
                    state.setArgBool(i, checkBoxes[i].isChecked());
                    break;
                case ArgList.ARG_INT:
                    // Only whole numbers with an optional minus sign are stored as numbers. Other
                    // non-empty text is kept as text, and empty text leaves the arg as it was. For
                    // example, "42" sets 42, "%x" is stored as text, and "" changes nothing.
                    if (text.matches("-?\\d+")) {
                        state.setArgInt(i, Integer.parseInt(text));
                    } else if (!text.isEmpty()) {
                        state.getIntArg(i).setText(text);
                    }
                    break;
                case ArgList.ARG_STRING:
                    state.setArgText(i, text);
                    break;
            }
        }
        // A condition is always written, even when lhs and rhs are empty, and it replaces any
        // earlier ConditionSet.
        state.setCondition(new Condition(lhs.getText().toString(), (String) op.getSelectedItem(), rhs.getText().toString()));
    }
}
