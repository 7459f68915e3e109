/*
 * An Android activity that runs in one of two modes, chosen by the action of the intent that
 * launched it. Launched normally, it shows a one-time explanation and, unless that call returns
 * false, passes the launching intent to NFCTasker.reportTagScanned and finishes at once. Launched
 * through scanStarter, it enables foreground dispatch while resumed and shows a cancelable prompt.
 * Scanned tags then arrive through onNewIntent, where a writable tag without a text payload can be
 * formatted with a test payload before the activity finishes. onResume arms the scan and onPause
 * disarms it, with scanDialog marking whether it is armed.
 */
package com.fenvolia.taskerm.nfc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenvolia.taskerm.dialog.ProgressDialogState
import com.fenvolia.taskerm.dialog.askWithCancel
import com.fenvolia.taskerm.dialog.askYesNoById
import com.fenvolia.taskerm.dialog.showMessage
import com.fenvolia.taskerm.dialog.showMessageById
import com.fenvolia.taskerm.helper.ActivityHelper
import com.fenvolia.taskerm.helper.PermissionResultListener
import com.fenvolia.taskerm.rx.RxBus
import com.fenvolia.taskerm.rx.report
import com.fenvolia.taskerm.rx.rxCompletable
import com.fenvolia.taskerm.rx.rxSingle
import com.fenvolia.taskerm.util.ErrorResult
import com.fenvolia.taskerm.util.PermissionChecker
import com.fenvolia.taskerm.util.getString
import com.fenvolia.taskerm.util.showOnceUrl
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import net.ixletro.android.taskerm.R

@Suppress("unused")
class ActivityNFCTag: Activity(), PermissionResultListener {
    companion object {
        // Opens this activity for a foreground scan and waits for the next scanned tag event
        @Suppress("UNCHECKED_CAST")
        fun scanStarter(context: Context): Single<NfcScanEvent> = rxSingle {
            // The result of this launch is not observed; only the activity start and the bus event
            // matter here.
            @Suppress("CheckResult")
            TaskerLauncher.start(context, true).subscribe()
            context.startActivity(Intent(context, ActivityNFCTag::class.java).apply {
                action = "ACTION_SCAN_IN_FOREGROUND"
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
            val scanEvents = RxBus.instance.filter { it is NfcScanEvent } as Observable<NfcScanEvent>
            scanEvents.firstOrError()
        }
    }


    val helper by lazy {
        ActivityHelper(this)
    }
    private val nfcTasker by lazy {
        NFCTasker(this)
    }
    /**
     * Lazy, so the mode is fixed by the creating intent; intents later delivered to onNewIntent do
     * not change it.
     */
    private val startedForScanInForeground by lazy {
        intent?.action == "ACTION_SCAN_IN_FOREGROUND"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In scan mode, nothing happens at creation; onResume arms the scan.
        if (startedForScanInForeground) return

        if (!showOnceUrl(
                2076,
                R.string.en_nfc_tag,
                R.string.dc_nfc_tag_explained,
                "https://video.example/nfc-tag"
            )
        ) return

        helper.addDisposable(nfcTasker.reportTagScanned(intent, true))
        finish()
    }

    private var scanDialog: Disposable? = null

    override fun onResume() {
        super.onResume()
        if (!startedForScanInForeground) return
        // A non-null scanDialog means the scan is already armed; onPause resets it so the next
        // resume arms it again.
        if (scanDialog != null) return

        try {
            nfcTasker.enableForegroundDispatch(this)
        } catch (e: Exception) {
            report(e)
            finishTagScan()
            return
        }

        // Any answer or error from the prompt ends the scan, so dismissing it cancels waiting for
        // a tag.
        scanDialog = askWithCancel(R.string.dt_scan_nfc, R.string.dc_scan_nfc_tag).subscribe({ finishTagScan() }) { finishTagScan() }
    }

    private fun finishTagScan() {
        nfcTasker.cancelScan()
        finish()
    }

    override fun onPause() {
        try {
            if (startedForScanInForeground)
                nfcTasker.disableForegroundDispatch(this)
            scanDialog?.dispose()
            // Cleared, so that onResume arms the scan again.
            scanDialog = null
        } catch (e: Exception) {
            report(e)
        }
        super.onPause()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (!startedForScanInForeground) return
        // The callback only acts on writable tags without a text payload. Each blockingGet waits
        // for the user's answer, so the dialogs appear one after another. Once the report
        // completes or fails, the activity finishes.
        helper.addDisposable(
            nfcTasker.reportTagScanned(intent, false) { event ->
                rxCompletable {
                    val tag = event.tasker ?: return@rxCompletable
                    if (tag.hasTextPayload) return@rxCompletable
                    if (!tag.isWritable) return@rxCompletable
                    if (!askYesNoById(
                            R.string.an_nfc_tag,
                            R.string.dc_nfc_tag_not_formatted_offer_format
                        ).blockingGet().isOk
                    ) {
                        showMessageById(
                            R.string.an_nfc_tag,
                            R.string.dc_nfc_tag_not_formatted_with_test
                        ).blockingGet()
                        return@rxCompletable
                    }
                    // The test text is written so the user can confirm the freshly formatted tag
                    // reads back.
                    val payloadOnFormat = R.string.dc_nfc_tag_test_payload.getString(this@ActivityNFCTag)
                    val progress = ProgressDialogState.show(this@ActivityNFCTag, R.string.dc_formatting)
                    try {
                        tag.write(payloadOnFormat).blockingAwait()
                        progress.close()
                        showMessage(
                            R.string.an_nfc_tag,
                            R.string.dc_nfc_tag_formatted_with_test.getString(this@ActivityNFCTag, payloadOnFormat)
                        ).blockingGet()
                    } catch (e: Exception) {
                        showMessage(
                            R.string.an_nfc_tag,
                            R.string.dc_nfc_tag_cant_format.getString(this@ActivityNFCTag, payloadOnFormat)
                        ).blockingGet()
                    } finally {
                        progress.close()
                    }
                }

            }.doOnTerminate { finish() }
        )
    }

    /**
     * Permission results need no handling here.
     */
    override fun onPermissionsResult(permissions: PermissionChecker, result: ErrorResult) {}

}
