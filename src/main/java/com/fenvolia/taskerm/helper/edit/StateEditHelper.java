/*
 * Drives argument editing on the state edit screen. States are looked up from StateRegistry, each
 * state creates its own argument helper, and argument views are bound with a consumer that ignores
 * changes. On save, the state's condition is replaced with an empty one when the current state
 * asks for that, and then the base save runs.
 */
package com.fenvolia.taskerm.helper.edit;

import android.widget.EditText;
import android.widget.Spinner;

import com.fenvolia.taskerm.helper.ArgsEditHelper;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.monitor.Configurable;
import com.fenvolia.taskerm.monitor.ConfigurableMap;
import com.fenvolia.taskerm.state.StateBase;
import com.fenvolia.taskerm.state.StateHelper;
import com.fenvolia.taskerm.state.AllStates;
import com.fenvolia.taskerm.state.StateRegistry;

import io.reactivex.functions.Consumer;
import kotlin.Unit;

import net.ixletro.android.taskerm.Condition;
import net.ixletro.android.taskerm.ConditionOps;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.State;
import net.ixletro.android.taskerm.StateEdit;

public final class StateEditHelper extends ArgsEditHelper {
    public StateEditHelper(StateEdit activity) {
        super((HasArgsEdit) activity);
    }

    @Override
    public EditHelper createArgHelper(HasArgsEdit activity, Configurable configurable) {
        // Both casts assume a StateEdit screen and a StateBase configurable; any other type throws
        // ClassCastException.
        return (EditHelper) configure((StateEdit) activity, (StateBase) configurable);
    }

    @Override
    public ConfigurableMap getAllConfigurables() {
        // The registry's full state set serves as the configurable map the base class chooses
        // from.
        return (ConfigurableMap) getStates();
    }

    public AllStates getStates() {
        return StateRegistry.getAllStates();
    }

    public StateHelper<?> configure(StateEdit activity, StateBase<?, ?, ?, ?, ?> state) {
        // The state builds its own helper for the screen, so per-state editing behaviour lives in
        // StateBase subclasses.
        return (StateHelper<?>) ((StateBase) state).createHelper((HasArgsEdit) activity);
    }

    public final void setupArgViews(Spinner[] argSpinners, EditText[] argEditTextViews) {
        // The false flag and NoOpConsumer are passed to the base binding, so value changes in
        // these views trigger no extra handling here.
        bindArgViews(argSpinners, argEditTextViews, false, (Consumer) NoOpConsumer.INSTANCE);
    }

    public final EditText getLhsEditText() {
        // Returns null if the current layout has no view with the lhs id.
        return (EditText) ((StateEdit) getActivity()).findViewById(R.id.lhs);
    }

    public final Boolean requestLhsFocus() {
        EditText text = getLhsEditText();
        // Returns null when the view is absent, otherwise whether focus was granted.
        return text != null ? Boolean.valueOf(text.requestFocus()) : null;
    }

    @Override
    public Unit save() {
        // The reset must happen before super.save() so that the saved state holds the fresh
        // condition.
        if (shouldResetCondition()) {
            State state = ((StateEdit) getActivity()).getState();
            if (state != null) {
                // The previous condition is replaced with one built from a new ConditionOps.
                state.setCondition(new Condition(new ConditionOps()));
            }
        }
        return super.save();
    }

    /**
     * Returns false when there is no argument helper or its configurable is not a StateBase, so
     * only states that opt in via resetsConditionOnSave lose their condition.
     */
    public final boolean shouldResetCondition() {
        EditHelper<State, ?, StateEdit> argsHelper = getArgHelper();
        Configurable configurable;
        if (argsHelper != null) {
            configurable = argsHelper.getConfigurable();
        } else {
            configurable = null;
        }
        StateBase stateBase = (StateBase) (!(configurable instanceof StateBase) ? null : configurable);
        return stateBase != null ? stateBase.resetsConditionOnSave() : false;
    }
}
