/*
 * Runs a licence check and caches its verdict: check starts the library's checkAccess at once,
 * collects the listener's answer in a ReplaySubject, and maps the first one to a LicenceResult
 * while saving it to preferences, which wasLicensed reads later.
 */
package com.fenvolia.taskerm.license

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.util.ErrorInfo
import com.fenvolia.taskerm.util.OperationResult
import com.google.android.vending.licensing.LicenseChecker
import io.reactivex.Single
import io.reactivex.subjects.ReplaySubject

/**
 * Asks the licence server about this app and turns its answer into a [LicenceResult].
 */
class LicenceChecker {
    /** [intent] is where an unlicensed user can get the app. */
    class LicenceResult(val isLicensed: Boolean, val intent: Intent?)

    companion object {
        private const val PREFS = "licence"

        /** A check that can't be made fails the Single; only a licensed answer is licensed. */
        fun check(context: Context, interactive: Boolean): Single<LicenceResult> {
            // A ReplaySubject keeps an answer that arrives before firstOrError subscribes, so an
            // early callback is not lost.
            val answers = ReplaySubject.create<OperationResult<LicenseResponse, ErrorInfo>>()
            LicenseChecker(context).checkAccess(LicenseResultListener(answers))
            return answers.firstOrError().map { answer ->
                if (answer.value is LicenseFailure) throw IllegalStateException(answer.value.description)
                // A failed check throws before this line, so the stored flag keeps the previous
                // verdict; the name licence serves as both file and key.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(PREFS, answer.isSuccess).apply()
                val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                LicenceResult(answer.isSuccess, if (answer.isSuccess) null else store)
            }
        }

        /**
         * False until some check has stored a verdict.
         */
        fun wasLicensed(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PREFS, false)
    }
}
