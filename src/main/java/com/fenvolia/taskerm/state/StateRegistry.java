/*
 * Global lookup of states by code, backed by a single AllStates group that StatesFactory builds
 * through Kotlin's lazy. Both hasState and getState go through getAllStates, so the first call to
 * either one creates the group.
 */
package com.fenvolia.taskerm.state;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class StateRegistry {
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinPackage(StateRegistry.class, "app_marketNoTrialRelease"), "allStates", "getAllStates()Lcom/fenvolia/taskerm/state/AllStates;"))};
    /**
     * Kotlin's default lazy is synchronized, so the factory runs only once even when the first
     * calls arrive at the same time.
     */
    private static final Lazy allStatesDelegate = LazyKt.lazy(StatesFactory.INSTANCE);

    public static final boolean hasState(int code) {
        return getAllStates().containsKey(code);
    }

    public static final StateBase<?, ?, ?, ?, ?> getState(int code) {
        return (StateBase) getAllStates().get(code);
    }

    public static final AllStates getAllStates() {
        Lazy lazy = allStatesDelegate;
        KProperty property = delegatedProperties[0];
        return (AllStates) lazy.getValue();
    }
}
