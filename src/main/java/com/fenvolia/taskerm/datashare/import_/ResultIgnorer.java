/*
 * Adapts an ActionResult callback into a Kotlin one-argument function for RxHelper, and its shared
 * INSTANCE discards every result.
 */
package com.fenvolia.taskerm.datashare.import_;

import com.fenvolia.taskerm.util.ActionResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Result handler that does nothing; the activity finishes through doFinally.
final class ResultIgnorer extends Lambda implements Function1 {
    public static final ResultIgnorer INSTANCE = new ResultIgnorer();

    ResultIgnorer() {
        // Arity 1 tells the Kotlin Lambda base class that invoke takes one argument.
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // An argument that is not an ActionResult fails here with a ClassCastException.
        handleResult((ActionResult) obj);
        return Unit.INSTANCE;
    }

    public final void handleResult(ActionResult actionResult) {
    }
}
