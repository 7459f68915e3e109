/*
 * Builds a call's text by wrapping value in parentheses after the name; an empty value and a null
 * one give identical text.
 */
package com.fenvolia.taskerm.keyboard;

/**
 * The text of a keyboard function call, e.g. "wait(500)".
 */
public final class FunctionCalls {
   private FunctionCalls() {
   }

   // A missing value gives an empty call, e.g. "keyboardhidden()".
   public static String buildFunctionCall(String functionName, String value) {
      return functionName + "(" + (value != null ? value : "") + ")";
   }
}
