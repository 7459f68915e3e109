package com.fenvolia.taskerm.rx

import com.fenvolia.taskerm.util.ThreadRunner
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

// The items in batches of those that came within each timespan, a batch per key (the items of one
// key stay apart from the others'); empty batches are left out
fun <T : Any, K : Any> Observable<T>.bufferByKey(timespan: Long, unit: TimeUnit, keySelector: (T) -> K): Observable<List<T>> =
    groupBy { keySelector(it) }.flatMap { group -> group.buffer(timespan, unit).filter { it.isNotEmpty() } }

// The items handed on on the worker's thread
fun <T : Any> Observable<T>.observeInWorker(worker: ThreadRunner<*>): Observable<T> = observeOn(worker.scheduler)
