/*
 * Keyboard function that succeeds only when the KeyboardState reports the keyboard hidden; the
 * text is otherwise ignored.
 */
package com.fenvolia.taskerm.keyboard;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardHiddenCheck extends KeyboardFunction {
   @Override
   public boolean execute(KeyboardState state, String text) {
      Intrinsics.checkParameterIsNotNull(state, "receiver$0");
      Intrinsics.checkParameterIsNotNull(text, "text");
      return state.isKeyboardHidden();
   }
}
