/*
 * Blocks the calling thread through ThreadUtils.sleep for the amount given as text and reports
 * whether the text parsed as a whole number.
 */
package com.fenvolia.taskerm.keyboard;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.fenvolia.taskerm.util.ThreadUtils;

public final class WaitFunction extends KeyboardFunction {
   @Override
   public boolean execute(KeyboardState state, String text) {
      Intrinsics.checkParameterIsNotNull(state, "receiver$0");
      Intrinsics.checkParameterIsNotNull(text, "text");
      boolean handled = false;
      // Text such as "abc" or "" parses to null, so execute returns false without waiting.
      Long waitTime = StringsKt.toLongOrNull(text);
      if(waitTime != null) {
         long value = waitTime.longValue();
         // Any number counts as handled; only positive values wait.
         if(value > 0L) {
            ThreadUtils.sleep(value);
         }

         handled = true;
      }

      return handled;
   }
}
