/*
 * Wraps the text of a finished tag lookup as a no-argument function that writes it into the
 * lookup's field.
 */
package com.fenvolia.taskerm.helper.edit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Puts a tag lookup's text into the field the lookup fills (run on the main thread).
 */
final class NfcTagTextRunnable extends Lambda<Object> implements Function0<Object> {
    private final String text;
    private final NfcTagRunnable lookup;

    NfcTagTextRunnable(String text, NfcTagRunnable lookup) {
        super(0);
        this.text = text;
        this.lookup = lookup;
    }

    @Override
    public Object invoke() {
        // texts and index are read from the lookup when invoke runs, not when this object is
        // built.
        lookup.texts[lookup.index].setText(text);
        return Unit.INSTANCE;
    }
}
