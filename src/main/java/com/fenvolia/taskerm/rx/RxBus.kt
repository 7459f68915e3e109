/*
 * publish may be called from any thread, since toSerialized orders concurrent calls. getObservable
 * hands out the same subject as instance, not a hidden view.
 */
package com.fenvolia.taskerm.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/** The app's one event bus: whatever is published reaches everyone subscribed at that moment. */
object RxBus {
    @JvmStatic
    val instance: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun publish(event: Any) = instance.onNext(event)

    @JvmStatic
    fun getObservable(): Observable<Any> = instance
}
