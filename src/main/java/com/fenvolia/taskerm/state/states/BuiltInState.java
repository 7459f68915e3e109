/*
 * A profile state with no arguments of its own, whose result comes entirely from StateBase's
 * checkState. The state owns one VariablesMonitor for its whole life and getMonitor always returns
 * it, while getStateChecker and createHelper build a new object on each call. The monitor's
 * listener links the variables preferences to startMonitor. onStop removes the listener that
 * onStart registered, so onStart has to come first.
 */
package com.fenvolia.taskerm.state.states;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolia.taskerm.state.Level;
import com.fenvolia.taskerm.state.StateBase;
import com.fenvolia.taskerm.state.StateChecker;
import com.fenvolia.taskerm.state.StateHelper;
import com.fenvolia.taskerm.state.StateMonitor;

import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.Profile;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.StateEdit;
import net.ixletro.android.taskerm.StateSpec;
import net.ixletro.android.taskerm.StateTaskerContext;
import net.ixletro.android.taskerm.VariableUtil;

/**
 * The state of the app's variables: true while its conditions on variables hold (the variable
 * check of StateBase, which this state needs). Its monitor asks the service to check it when it
 * starts, and again each time a global variable changes.
 */
public final class BuiltInState extends StateBase<BuiltInState.Input, BuiltInState, BuiltInState.Helper,
        BuiltInState.VariablesMonitor, BuiltInState.Checker> {
    /**
     * The state's numeric identity, passed to StateSpec together with its name resource.
     */
    public static final int CODE = 1;

    private final VariablesMonitor monitor = new VariablesMonitor(this);

    public BuiltInState() {
        super(new StateSpec(CODE, R.string.state_built_in));
    }

    @Override
    public boolean needsVariableCheck() {
        return true;
    }

    @Override
    public Checker getStateChecker() {
        return new Checker(this);
    }

    @Override
    public Helper createHelper(StateEdit edit) {
        return new Helper(edit, this);
    }

    @Override
    public Input createInput() {
        return new Input();
    }

    @Override
    public Level getEditor() {
        return Level.Level1;
    }

    @Override
    public VariablesMonitor getMonitor() {
        return monitor;
    }

    /** The state has no args of its own. */
    public static final class Input {
    }

    /** Past the variable check there is nothing more to check. */
    public static final class Checker extends StateChecker<Input, BuiltInState, Helper, VariablesMonitor, Checker> {
        Checker(BuiltInState state) {
            super(state);
        }

        @Override
        public boolean check(Context context, Input input, StateTaskerContext stateTaskerContext) {
            return true;
        }
    }

    public static final class Helper extends StateHelper<Input> {
        Helper(StateEdit edit, BuiltInState state) {
            super(edit, state);
        }
    }

    public static final class VariablesMonitor extends StateMonitor<Input> {
        /** Held here: the preferences keep their listeners only weakly. */
        private SharedPreferences.OnSharedPreferenceChangeListener variablesListener;

        VariablesMonitor(BuiltInState state) {
            super("BuiltIn", state);
        }

        @Override
        public boolean onStart(MonitorService service) {
            startMonitor(service);
            // Fires for any key written to the variables preferences, whatever its name, so every
            // change starts a new check. SharedPreferences calls it on the main thread.
            variablesListener = (variables, name) -> startMonitor(service);
            // Asking again with the same name returns the same SharedPreferences object, which
            // onStop needs in order to find and remove the listener.
            service.getSharedPreferences(VariableUtil.PREFS, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(variablesListener);
            return true;
        }

        @Override
        protected void onStop(MonitorService service) {
            // Removes the very listener object from onStart; a new lambda would not match, and the
            // old one would keep firing.
            service.getSharedPreferences(VariableUtil.PREFS, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(variablesListener);
        }

        @Override
        protected boolean evaluateState(MonitorService service, Profile profile, StateTaskerContext state, Input input) {
            // The result is exactly checkState's answer for this service and context.
            return ((BuiltInState) getStateBase()).checkState(service, state);
        }

        /**
         * Nothing is held per profile, so there is nothing to release; the listener belongs to the
         * monitor and is removed in onStop.
         */
        @Override
        protected void releaseState(MonitorService service, Profile profile, StateTaskerContext state, Input input) {
        }
    }
}
