/*
 * Keeps one SettingObserver per namespace, key and index, registered with the ContentResolver, and
 * forwards their events through a shared PublishSubject to one subscriber. startListening replaces
 * any earlier subscription and then refreshes the existing observers. addListener and
 * removeListener maintain the map under its own lock. refreshListenersFor re-registers observers
 * whose original name matches, under a name with variables replaced, and clearListeners
 * unregisters everything and drops the subscription.
 */
package com.fenvolia.taskerm.settings

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import com.fenvolia.taskerm.rx.asObservable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import net.ixletro.android.taskerm.Log2
import net.ixletro.android.taskerm.VariableUtil

class SettingListener(val context: Context) {
    private val contentResolver: ContentResolver by lazy { context.contentResolver }
    private val listeners: HashMap<String, SettingObserver> by lazy { hashMapOf<String, SettingObserver>() }
    private val observable by lazy { PublishSubject.create<ListenerEvent>() }
    /**
     * Reading observable here forces the lazy subject to be created when the listener is
     * constructed.
     */
    private val flow: Observable<ListenerEvent> = observable.asObservable()
    private var subscription: Disposable? = null
    private var callback: ((ListenerEvent) -> Unit)? = null

    val hasListeners get() = listeners.isNotEmpty()
    val size get() = listeners.size

    /**
     * The index is part of the key, so the same setting watched at two indexes gets two separate
     * observers.
     */
    private fun keyFor(setting: SettingDefinition, index: Int): String = setting.let {
        "${it.namespace.name}:${it.key}:$index"
    }

    fun startListening(callback: (ListenerEvent) -> Unit, errorHandler: (Throwable) -> Unit) {
        // Disposing first leaves only the newest callback subscribed; observers are refreshed only
        // after the new subscription is in place.
        subscription?.dispose()
        this.callback = callback
        subscription = flow.subscribe({ callback(it) }, errorHandler)
        synchronized(listeners) {
            listeners.values.forEach {
                it.refresh(true)
            }
        }
    }

    fun addListener(setting: SettingDefinition, index: Int, originalName: String): Boolean {
        synchronized(listeners) {
            val key = keyFor(setting, index)
            // An existing key is left untouched, and the method still returns true.
            if (listeners[key] == null) {
                val uri = setting.uri
                val observer = SettingObserver(context, setting, index, observable, originalName)
                listeners[key] = observer
                // With notifyForDescendants false, only changes to this exact URI are reported.
                contentResolver.registerContentObserver(uri, false, observer)
                Log2.i("CustomSettingListener", "Added Custom Setting listener for $uri")
                return true
            }
        }
        return true
    }

    fun refreshListenersFor(name: String?) {
        if (name == null) return
        synchronized(listeners) {
            // The match is a substring test, so name "foo" also selects an observer whose original
            // name is "my_foo"; filterValues returns a new map, so removing entries while
            // iterating it is allowed.
            val toReregister = listeners.filterValues { it.originalName.contains(name) }
            toReregister.forEach {
                val observer = it.value
                val key = it.key
                unregister(key, observer)
                val newName = VariableUtil.replaceVariables(context, observer.originalName)
                // addListener takes the same lock again, which Java monitors allow; the original
                // name is kept so later refreshes can still match it.
                addListener(SettingDefinition(observer.setting.namespace, newName, false), observer.index, observer.originalName)
            }
        }
    }

    fun removeListener(setting: SettingDefinition, index: Int): Boolean {
        synchronized(listeners) {
            val key = keyFor(setting, index)
            val observer = listeners[key] ?: return false
            unregister(key, observer)
        }
        return true
    }

    /**
     * Takes no lock itself; every caller shown already holds the listeners lock.
     */
    private fun unregister(key: String, observer: ContentObserver) {
        contentResolver.unregisterContentObserver(observer)
        listeners.remove(key)
        Log2.i("CustomSettingListener", "Removed Custom Setting listener: $key")
    }

    fun clearListeners() {
        synchronized(listeners) {
            // Keys are copied to an array first so entries can be removed while iterating.
            listeners.keys.toTypedArray().forEach {
                listeners[it]?.also { observer ->
                    unregister(it, observer)
                }
            }
            // After this, events reach nobody until startListening is called again.
            subscription?.dispose()
            subscription = null
            Log2.i("CustomSettingListener", "Cleared all Custom Setting listeners")
        }
    }
}
