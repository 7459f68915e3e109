/*
 * Kotlin declares both parameters non-null, so an implementation always receives the checker and
 * the outcome as an ErrorResult.
 */
package com.fenvolia.taskerm.helper

import com.fenvolia.taskerm.util.ErrorResult
import com.fenvolia.taskerm.util.PermissionChecker

// A screen told how a request for the checker's permissions ended
interface PermissionResultListener {
    fun onPermissionsResult(permissions: PermissionChecker, result: ErrorResult)
}
