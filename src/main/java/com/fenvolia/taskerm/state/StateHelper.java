/*
 * Edit helper for states that sends Rx subscriptions to the state edit screen's rx helper.
 */
package com.fenvolia.taskerm.state;

import com.fenvolia.taskerm.helper.EditHelper;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.StateEdit;
import net.ixletro.android.taskerm.StateTaskerContext;

public abstract class StateHelper<TInput> extends EditHelper<StateTaskerContext, TInput, StateEdit> {
    private final StateEdit stateEdit;
    private final StateBase<TInput, ?, ?, ?, ?> stateBase;

    public StateHelper(StateEdit stateEdit, StateBase<TInput, ?, ?, ?, ?> stateBase) {
        super(stateEdit, stateBase);
        this.stateEdit = stateEdit;
        this.stateBase = stateBase;
    }

    @Override
    public <T> void register(Single<T> source, Consumer<T> consumer) {
        // The source and consumer are handed to the edit screen's rxHelper instead of being
        // subscribed here, so that helper controls how they are run.
        this.stateEdit.rxHelper.subscribe(source, consumer);
    }
}
