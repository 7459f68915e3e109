/*
 * Every observer feeds one shared subject and tags its events with setting and index. onChange
 * comes from the system with a null handler, so it runs on the thread the change arrives on, and
 * refresh blocks there while reading.
 */
package com.fenvolia.taskerm.settings

import android.content.Context
import android.database.ContentObserver
import io.reactivex.subjects.PublishSubject

/**
 * Watches one setting's uri and emits its current value as a ListenerEvent when it changes.
 */
class SettingObserver(
    val context: Context,
    val setting: SettingDefinition,
    val index: Int,
    private val events: PublishSubject<ListenerEvent>,
    val originalName: String
) : ContentObserver(null) {
    private var lastValue: String? = null

    // Emits the current value when it differs from the last one emitted, or always when forced
    fun refresh(force: Boolean) {
        val value = getSettingString(context, setting).blockingGet()
        // lastValue starts as null, so the first refresh emits any non-null value.
        if (!force && value == lastValue) return
        lastValue = value
        events.onNext(ListenerEvent(setting, index, value))
    }

    override fun onChange(selfChange: Boolean) {
        refresh(false)
    }
}
