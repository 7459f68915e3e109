/*
 * Waits for an NFC scan started from the event editor. It turns the scanned tag into text with the
 * given function and passes that text to NfcTagTextRunnable on the main thread.
 */
package com.fenvolia.taskerm.helper.edit;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.nfc.ActivityNFCTag;
import com.fenvolia.taskerm.nfc.NFCTagTasker;
import com.fenvolia.taskerm.nfc.NfcScanEvent;
import com.fenvolia.taskerm.rx.RxHelper;

final class NfcTagRunnable extends Lambda<Object> implements Function0<Object> {
    final EventHelper eventHelper;
    /**
     * Which element of texts receives the result: EventHelper passes 0 for ids and 1 for
     * descriptions.
     */
    final int index;
    final Function1<NFCTagTasker, String> transform;
    final EditText[] texts;

    @Override
    public final Object invoke() {
        performTagLookup();
        return Unit.INSTANCE;
    }

    public final void performTagLookup() {
        // blockingGet holds the background thread until the scan finishes.
        NfcScanEvent results = ActivityNFCTag.Companion.scanStarter(eventHelper.getActivity()).blockingGet();
        NFCTagTasker tag = results.getTasker();
        // No tag, or a null from the transform, ends the lookup without touching any field.
        if (tag != null) {
            String newText = this.transform.invoke(tag);
            if (newText != null) {
                RxHelper.runInMain((Function0) new NfcTagTextRunnable(newText, this));
            }
        }
    }

    NfcTagRunnable(EventHelper eventHelper, Function1 transform, EditText[] texts, int index) {
        super(0);
        this.eventHelper = eventHelper;
        this.transform = transform;
        this.texts = texts;
        this.index = index;
    }
}
