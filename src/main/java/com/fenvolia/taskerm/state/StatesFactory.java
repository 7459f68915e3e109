/*
 * Lazy initializer for StateRegistry: invoking it creates an AllStates group that holds one new
 * BuiltInState.
 */
package com.fenvolia.taskerm.state;

import com.fenvolia.taskerm.state.states.BuiltInState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StatesFactory extends Lambda<AllStates> implements Function0<AllStates> {
    public static final StatesFactory INSTANCE = new StatesFactory();

    StatesFactory() {
        super(0);
    }

    public final AllStates create() {
        // Each call builds a new group; StateRegistry's lazy keeps only the first one.
        return new AllStates(new BuiltInState());
    }

    @Override
    public AllStates invoke() {
        return create();
    }
}
