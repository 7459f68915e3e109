/*
 * Turns the text printed by "cmd overlay list" into a list of OverlayItem entries sorted by name,
 * ignoring case. Each non-empty line is either a category header or an item marked "[x]" (enabled)
 * or "[ ]", and each item takes the most recent header as its category. The companion supplies
 * this parser and the command to CachedListLoader.
 */
package com.fenvolia.taskerm.adb

import com.fenvolia.taskerm.util.removeTextNoRegEx

class OverlayList : ArrayList<OverlayItem>() {
    companion object OverlayParser : CachedListLoader<OverlayList>() {
        override fun parseItems(raw: String): OverlayList {
            // Mutated inside the lazy sequence's map, so headers take effect in line order as
            // sorting consumes it; items before any header get "".
            var category = ""
            // "." does not match newlines, so each match is one non-empty line.
            val entries = Regex("(\\[x?\\]\\s)?.+").findAll(raw)
                .map {
                    val line = it.value.trim()
                    if (line.isEmpty()) return@map null
                    // Lines without a "[ ]" or "[x]" marker name the category of the items below them
                    val isCategory = !line.startsWith("[")
                    // Example: "[x] com.a" gives enabled item "com.a"; any other bracketed line
                    // counts as disabled.
                    val enabled = line.startsWith("[x")
                    if (isCategory) {
                        category = line
                        return@map null
                    }
                    val name = if (enabled) {
                        line.removeTextNoRegEx("[x]")
                    } else {
                        line.removeTextNoRegEx("[ ]")
                    }.trim()
                    OverlayItem(enabled, name, category)
                }.filterNotNull()
            val overlays = OverlayList()
            object : Comparator<OverlayItem> {
                override fun compare(o1: OverlayItem, o2: OverlayItem): Int {
                    // Lowercased names put "Alpha" before "beta".
                    return compareValues(o1.name.lowercase(), o2.name.lowercase())
                }
            }.let {
                overlays.addAll(entries.sortedWith(it))
            }
            return overlays
        }

        override fun getCommand(): String = "cmd overlay list"
    }
}
