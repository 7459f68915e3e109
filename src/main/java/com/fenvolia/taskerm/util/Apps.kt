/*
 * Resolves a name the user gave to one installed app, trying package names before shown labels.
 */
package com.fenvolia.taskerm.util

import android.content.Context

/** An installed app: its package and the name it shows. */
open class AppBasic(val packageName: String, val name: String)

object App {
    /** The installed app with that package name, or else with that shown name (case ignored). */
    @JvmStatic
    fun getFromName(context: Context, name: String): AppBasic {
        val packageManager = context.packageManager
        val apps = packageManager.getInstalledApplications(0)
        // A package-name match wins over any label. When several labels equal the name, the first
        // app in the installed list is taken, and with no match at all a plain Exception naming it
        // is thrown.
        val app = apps.firstOrNull { it.packageName == name }
            ?: apps.firstOrNull { packageManager.getApplicationLabel(it).toString().equals(name, true) }
            ?: throw Exception("no installed app is called $name")
        return AppBasic(app.packageName, packageManager.getApplicationLabel(app).toString())
    }
}
