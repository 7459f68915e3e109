package com.fenvolia.taskerm.rx

import io.reactivex.Single

/** The Single the block gives, made and subscribed in the background. */
fun <T : Any> getInBackground(block: () -> Single<T>): Single<T> = Single.defer(block).subscribeOn(RxHelper.scheduler)

/** The block's result, worked out in the background. */
fun <T : Any> getInBackgroundSingle(block: () -> T): Single<T> = Single.fromCallable(block).subscribeOn(RxHelper.scheduler)
