/*
 * A single shared RxJava Consumer that casts each received value to Setting and then discards it,
 * for callers that require a consumer but need no reaction.
 */
package com.fenvolia.taskerm.helper.edit;

import com.fenvolia.taskerm.settings.Setting;

import io.reactivex.functions.Consumer;

final class NoOpConsumer<T> implements Consumer {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    NoOpConsumer() {
    }

    @Override
    public void accept(Object o) {
        // A value that is not a Setting throws ClassCastException on this cast before reaching the
        // empty body.
        ignore((Setting) o);
    }

    public final void ignore(Setting it) {
        // The setting is deliberately not used.
    }
}
