package com.fenvolia.taskerm.rx

import io.reactivex.Single

/** A Single that runs block in the background each time it is subscribed, and gives its result. */
fun <T : Any> singleFrom(block: () -> T): Single<T> = Single.fromCallable(block).subscribeOn(RxHelper.scheduler)
