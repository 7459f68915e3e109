package com.fenvolia.taskerm.rx

import android.content.Context
import com.fenvolia.taskerm.util.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.Subject

// A Single that runs block each time it is subscribed and emits its result
fun <T : Any> defer(block: () -> T): Single<T> = Single.fromCallable(block)

// The subject seen only as an Observable, so subscribers can't emit into it
fun <T : Any> Subject<T>.asObservable(): Observable<T> = hide()

// The Single that block builds; block runs on the background scheduler when subscribed
fun <T> rxSingle(block: () -> Single<T>): Single<T> = RxHelper.singleIn(RxHelper.scheduler, block)

// Runs block on the background scheduler when subscribed
fun rxCompletable(block: () -> Unit): Completable = Completable.fromAction(block).subscribeOn(RxHelper.scheduler)

// Hands an error to the app's error reporter
fun Context.report(error: Throwable) = ErrorReporter.report(error, this)
