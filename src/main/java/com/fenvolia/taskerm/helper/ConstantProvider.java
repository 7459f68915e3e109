/*
 * Exposes one fixed string constant through a public getter that forwards to a private one.
 */
package com.fenvolia.taskerm.helper;

import org.jetbrains.annotations.NotNull;

public final class ConstantProvider {
   public static final String getHesValue() {
      return getHesConstant();
   }

   @NotNull
   private static final String getHesConstant() {
      return "HES";
   }
}
