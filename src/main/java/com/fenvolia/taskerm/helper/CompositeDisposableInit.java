/*
 * Builds a new CompositeDisposable on each invoke. SensorRxHelper hands the shared stateless
 * INSTANCE to LazyKt.lazy, so each helper creates its own composite on first use.
 */
package com.fenvolia.taskerm.helper;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class CompositeDisposableInit extends Lambda implements Function0 {
   CompositeDisposableInit() {
      super(0);
   }

   @NotNull
   public final CompositeDisposable createDisposables() {
      return new CompositeDisposable();
   }

   @NotNull
   @Override
   public Object invoke() {
      return this.createDisposables();
   }

   public static final CompositeDisposableInit INSTANCE = new CompositeDisposableInit();
}
