package com.fenvolia.taskerm.helper;

import com.fenvolia.taskerm.util.ThreadUtils;

import io.reactivex.disposables.Disposable;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton initializer for the lazy set. Each invoke returns a new set from ThreadUtils.newSet(), so
 * each helper gets its own.
 */
final class DisposablesSetInit extends Lambda implements Function0 {
   DisposablesSetInit() {
      super(0);
   }

   @NotNull
   public final Set<Disposable> createDisposablesSet() {
      return ThreadUtils.newSet();
   }

   @NotNull
   @Override
   public Object invoke() {
      return this.createDisposablesSet();
   }

   public static final DisposablesSetInit INSTANCE = new DisposablesSetInit();
}
