/*
 * Holds Setting values, loads every setting of one namespace or of all three, and compares itself
 * against an earlier snapshot. loadSettings checks root once, builds one accessor per namespace
 * and blocks for their results. changesFrom pairs entries with the older list to report changed
 * values.
 */
package com.fenvolia.taskerm.settings

import android.content.Context
import com.fenvolia.taskerm.rx.defer
import io.reactivex.Single
import net.ixletro.android.taskerm.RootChecker
import java.util.Collections

class SettingList : ArrayList<Setting>() {

    fun changesFrom(old: SettingList): Single<SettingsDifferences> = defer {
        val changes = SettingsDifferences()
        for (thisSetting in this) {
            // Matching needs both name and type, so equal names in different namespaces are not
            // paired; settings present in only one list produce no change (old "a"=1, new "a"=2
            // gives one change, while a new "b" gives none).
            val oldSetting = old.find { oldSetting -> oldSetting.name == thisSetting.name && oldSetting.type == thisSetting.type }
            if (oldSetting != null && oldSetting.value != thisSetting.value) {
                changes.add(SettingChange(oldSetting, thisSetting))
            }
        }
        changes
    }

    /**
     * Sorts this list in place and returns it, not a copy; Collections.sort is stable, so equal
     * names keep their earlier order.
     */
    fun sorted(): SettingList = apply {
        Collections.sort(this) { setting1, setting2 -> setting1.name.compareTo(setting2.name) }
    }

    companion object {
        fun loadSettings(context: Context, namespace: SettingsNamespace?): Single<SettingList> = defer {
            // The root check blocks the calling thread, as do the later blockingGet calls.
            val useRoot = RootChecker.isRooted(context).blockingGet()
            val settings = if (namespace == null) {
                val singles = ArrayList<Single<SettingList>>()
                fun addSettingsFor(type: SettingsNamespace) {
                    singles.add(create(context, type, useRoot).getAllSettings())
                }
                addSettingsFor(SettingsNamespace.Global)
                addSettingsFor(SettingsNamespace.Secure)
                addSettingsFor(SettingsNamespace.System)
                // Merges the settings of all namespaces into one list
                Single.zip(singles) { result: Array<Any> ->
                    val all = SettingList()
                    // The zip result follows the order of singles, so Global entries come before
                    // Secure and System ones until sorting.
                    for (item in result) {
                        all.addAll(item as SettingList)
                    }
                    all
                }.blockingGet()
            } else {
                create(context, namespace, useRoot).getAllSettings().blockingGet()
            }
            settings.sorted()
        }
    }
}
