/*
 * Starts the system uninstall screen for the given app's package; the output is Unit, so nothing
 * is returned.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.util.AppBasic
import net.ixletro.android.taskerm.R

class InputUninstallApp(@field:FunctionInput(0) val app: AppBasic)

/** Asks Android to uninstall the app: the system shows the user its uninstall dialog. */
class UninstallApp : FunctionBase<InputUninstallApp, Unit>() {
    override val inputClass get() = InputUninstallApp::class.java

    override val outputClass get() = Unit::class.java

    override fun doIt(context: Context, input: InputUninstallApp) {
        // The package: scheme URI names the app to ACTION_DELETE; the new-task flag lets a context
        // that is not an activity start it.
        context.startActivity(
            Intent(Intent.ACTION_DELETE, Uri.parse("package:${input.app.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override val nameResId get() = R.string.function_uninstall_app
}
