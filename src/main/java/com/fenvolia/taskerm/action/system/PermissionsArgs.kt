/*
 * Stores a permissions string and exposes it as an array split on the separator. A null string
 * gives an empty array.
 */
package com.fenvolia.taskerm.action.system

import com.fenvolia.taskerm.helper.action.base.ActionInputBase

class PermissionsArgs() : ActionInputBase() {
    var permissionsString: String? = null

    constructor(permissionsString: String?) : this() {
        this.permissionsString = permissionsString
    }

    val permissions
        get() = permissionsString
            ?.split(getPermissionSeparator())
            ?.toTypedArray()
            ?: arrayOf<String>()
}
