/*
 * Serves as the activity-to-Single callback that asks the user for a function's value. invoke
 * casts its argument to an Activity and hands it to getValue. getValue opens an OK/Cancel dialog
 * titled with the pretty name and maps the dialog outcome to text. The function name and pretty
 * name are fixed at construction and read inside the mapping.
 */
package com.fenvolia.taskerm.keyboard;

import android.app.Activity;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.dialog.DialogMessageState;
import com.fenvolia.taskerm.dialog.TaskerDialogsKt;

import net.ixletro.android.taskerm.R;

final class DefaultValueGetter extends Lambda implements Function1 {
   final String functionName;
   final String prettyName;

   DefaultValueGetter(String prettyName, String functionName) {
      // The 1 is the arity passed to Lambda, matching the single activity argument of invoke.
      super(1);
      this.prettyName = prettyName;
      this.functionName = functionName;
   }

   @Override
   public Object invoke(Object activity) {
      return this.getValue((Activity)activity);
   }

   public final Single<String> getValue(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "it");
      // The arguments the call leaves out take their defaults: the OK button, no hint, no limit.
      Single single = TaskerDialogsKt.askOkCancelFull(activity, this.prettyName, null, R.string.button_label_ok, true, null, 0).map(new Function() {
         @Override
         public Object apply(Object dialogMessage) {
            return this.textFor((DialogMessageState)dialogMessage);
         }

         public final String textFor(DialogMessageState dialogMessage) {
            Intrinsics.checkParameterIsNotNull(dialogMessage, "dialogMessage");
            String text;
            // OK with entered text "5" yields buildFunctionCall(functionName, "5"); cancelling
            // yields an empty string, so subscribers see "" rather than an error.
            if(dialogMessage.isOk()) {
               text = FunctionCalls.buildFunctionCall(DefaultValueGetter.this.functionName, dialogMessage.getText());
            } else {
               text = "";
            }

            return text;
         }
      });
      Intrinsics.checkExpressionValueIsNotNull(single, "dialogOkCancel(it, prett…nteredText) else \"\"\n    }");
      return single;
   }
}
