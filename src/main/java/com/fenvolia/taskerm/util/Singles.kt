package com.fenvolia.taskerm.util

import io.reactivex.Single

// A Single that fails with this error
fun <T : Any> Throwable.toSingle(): Single<T> = Single.error(this)
