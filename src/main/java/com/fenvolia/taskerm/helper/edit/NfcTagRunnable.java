package com.fenvolia.taskerm.helper.edit;

import android.content.Context;
import android.widget.EditText;

import b.f.a.a_2;
import b.f.a.b_2;
import b.f.b.l;
import b.o;

import com.fenvolia.taskerm.nfc.ActivityNFCTag;
import com.fenvolia.taskerm.nfc.NFCTagTasker;
import com.fenvolia.taskerm.nfc.NfcTagResult;
import com.fenvolia.taskerm.rx.RxHelper;

/**
 * Waits for an NFC tag, then puts the transformed text into the field at index.
 */
final class NfcTagRunnable extends l implements a_2 {
    final EventHelper eventHelper;
    final int index;
    final b_2<NFCTagTasker, String> transform;
    final EditText[] texts;

    @Override
    public final Object invoke() {
        performTagLookup();
        return o.a;
    }

    public final void performTagLookup() {
        NfcTagResult results = (NfcTagResult) ActivityNFCTag.Companion.waitForTag((Context) eventHelper.getActivity()).b();
        NFCTagTasker tag = results.getTag();
        // If no tag arrives, or the transform returns null, the field is left untouched.
        if (tag != null) {
            String newText = (String) this.transform.invoke(tag);
            if (newText != null) {
                // The text is set through runInMain because this lookup runs in the background.
                RxHelper.runInMain((a_2) new NfcTagTextRunnable(newText, this));
            }
        }
    }

    NfcTagRunnable(EventHelper eventHelper, b_2 transform, EditText[] editTextArr, int i) {
        super(0);
        this.eventHelper = eventHelper;
        this.transform = transform;
        this.texts = editTextArr;
        this.index = i;
    }
}
