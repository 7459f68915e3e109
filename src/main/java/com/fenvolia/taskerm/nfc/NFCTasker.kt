/*
 * Wraps the platform NFC adapter for an activity. enableForegroundDispatch and
 * disableForegroundDispatch bracket the time the activity claims tags. reportTagScanned turns the
 * tag in an incoming intent into an NfcScanEvent on RxBus. cancelScan publishes the same event
 * type without a tag, so listeners see both the scan and its cancellation in one stream.
 */
package com.fenvolia.taskerm.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import com.fenvolia.taskerm.rx.RxBus
import io.reactivex.Completable

/**
 * The device's NFC for one screen: scanned tags are reported on the app's bus as NfcScanEvents.
 */
class NFCTasker(private val context: Context) {
    /**
     * Looked up on every access, so a device without NFC makes each call throw rather than the
     * constructor.
     */
    private val adapter: NfcAdapter
        get() = NfcAdapter.getDefaultAdapter(context) ?: throw RuntimeException("This device has no NFC")

    /**
     * Publishes the intent's tag when subscribed, then runs what afterReport gives for it.
     * fromSystem is true for a tag the system started the activity with; the report is the same.
     */
    @Suppress("UNUSED_PARAMETER")
    fun reportTagScanned(
        intent: Intent,
        fromSystem: Boolean,
        afterReport: (NfcScanEvent) -> Completable = { Completable.complete() }
    ): Completable = Completable.defer {
        // Inside defer, so the intent is read and the event published only when the Completable is
        // subscribed, and again on every subscription.
        @Suppress("DEPRECATION")
        val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        // A missing tag extra still publishes an event, with a null tasker, just as cancelScan
        // does.
        val event = NfcScanEvent(tag?.let { NFCTagTasker(it) })
        RxBus.publish(event)
        // Called only after the publish call returns, and its Completable becomes the result.
        afterReport(event)
    }

    // While the activity is in front, every scanned tag comes to it through onNewIntent
    fun enableForegroundDispatch(activity: Activity) {
        // SINGLE_TOP makes the system hand the tag to the running activity's onNewIntent instead
        // of starting a new copy.
        val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // FLAG_MUTABLE lets the system add the tag extras to the intent, and the null filters and
        // tech lists take every tag.
        val pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE)
        adapter.enableForegroundDispatch(activity, pendingIntent, null, null)
    }

    fun disableForegroundDispatch(activity: Activity) {
        adapter.disableForegroundDispatch(activity)
    }

    // Ends a scan that is waiting for a tag: it gets an event without a tag
    fun cancelScan() {
        RxBus.publish(NfcScanEvent(null))
    }
}
