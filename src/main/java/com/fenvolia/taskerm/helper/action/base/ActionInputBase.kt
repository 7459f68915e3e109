package com.fenvolia.taskerm.helper.action.base

/** The base of an action's input. */
open class ActionInputBase {
    // What stands between the permission names of a list, e.g. "android.permission.CAMERA,android.permission.NFC"
    fun getPermissionSeparator() = ","
}
