/*
 * Describes one keyboard function: its call name, the KeyboardFunction class that runs it, a
 * display name, and a callback that turns an Activity into a Single producing the text to insert.
 * The value getter is the only mutable part. It can be swapped through setValueGetter or replaced
 * by useDefaultValueGetter, and getValueGetter returns whichever was set last.
 */
package com.fenvolia.taskerm.keyboard;

import android.app.Activity;

import io.reactivex.Single;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionDefinition {
   private final Class<? extends KeyboardFunction> functionClass;
   private final String functionName;
   private Function1<? super Activity, ? extends Single<String>> valueGetter;
   private final String prettyName;

   // Uses a value getter that asks the user for the value when the mask selects it.
   public FunctionDefinition(String functionName, Class clzz, String prettyName, Function1 valueGetter, int mask, DefaultConstructorMarker marker) {
      // With mask 8 the passed getter is ignored and a DefaultValueGetter prompts by dialog; with
      // mask 0 the passed getter is kept as is.
      this(functionName, clzz, prettyName, (mask & 8) != 0 ? new DefaultValueGetter(prettyName, functionName) : valueGetter);
   }

   public FunctionDefinition(String functionName, Class<? extends KeyboardFunction> clzz, String prettyName, Function1<? super Activity, ? extends Single<String>> valueGetter) {
      Intrinsics.checkParameterIsNotNull(functionName, "functionName");
      Intrinsics.checkParameterIsNotNull(clzz, "clzz");
      Intrinsics.checkParameterIsNotNull(prettyName, "prettyName");
      Intrinsics.checkParameterIsNotNull(valueGetter, "valueGetter");
      this.functionName = functionName;
      this.functionClass = clzz;
      this.prettyName = prettyName;
      this.valueGetter = valueGetter;
   }

   public final String getFunctionName() {
      return this.functionName;
   }

   public final Class<? extends KeyboardFunction> getFunctionClass() {
      return this.functionClass;
   }

   public final String getPrettyName() {
      return this.prettyName;
   }

   public final Function1<Activity, Single<String>> getValueGetter() {
      // The unchecked cast narrows the wildcard types, so callers get a getter typed exactly as
      // Activity to Single of String.
      return (Function1<Activity, Single<String>>)(Function1)this.valueGetter;
   }

   public final void setValueGetter(Function1<? super Activity, ? extends Single<String>> valueGetter) {
      Intrinsics.checkParameterIsNotNull(valueGetter, "<set-?>");
      this.valueGetter = valueGetter;
   }

   public final void useDefaultValueGetter() {
      // Unlike DefaultValueGetter, this getter shows no dialog: it uses the activity only for the
      // null check and at once emits the call built with an empty value. The function name is read
      // on each invoke.
      this.valueGetter = new Function1<Activity, Single<String>>() {
         @Override
         public Single<String> invoke(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "it");
            Single single = Single.just(FunctionCalls.buildFunctionCall(FunctionDefinition.this.getFunctionName(), ""));
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.just(buildFunctionCall(functionName, \"\"))");
            return single;
         }
      };
   }
}
