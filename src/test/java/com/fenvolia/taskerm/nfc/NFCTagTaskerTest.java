/*
 * Builds Robolectric NFC tags whose reads come from Bundle extras and whose writes and formats go
 * to a recording TagService. It checks that NFCTagTasker reports the tag's id and technologies and
 * chooses a payload from text first, then a URI, then a barcode id. It also checks that
 * NFCTagTasker writes to an NDEF tag, formats a blank one before writing, and refuses a tag with
 * neither. ActivityNFCTagTest builds its tags with ID, ndefTag, formatableTag and TagService.
 */
package com.fenvolia.taskerm.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.util.Base64;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFCTagTaskerTest {
    /**
     * Every tag here carries these bytes. getIdString gives them as unwrapped Base64, and a
     * barcode tag's payload is these bytes read as a String.
     */
    static final byte[] ID = {4, 0x2a, 0x7f, (byte) 0x90};

    /** The tag's side of the device's NFC service: keeps what is written to the tag. */
    static class TagService extends INfcTag.Default {
        /**
         * Null until the first write; each later write replaces it.
         */
        NdefMessage written;
        boolean formatted;

        @Override public int connect(int handle, int technology) { return 0; }
        @Override public boolean isPresent(int handle) { return true; }
        @Override public boolean isNdef(int handle) { return true; }
        @Override public boolean ndefIsWritable(int handle) { return true; }
        @Override public int ndefWrite(int handle, NdefMessage message) { written = message; return 0; }
        @Override public int formatNdef(int handle, byte[] key) { formatted = true; return 0; }
        /**
         * Reports the tag as current for any cookie.
         */
        @Override public boolean isTagUpToDate(long cookie) { return true; }
    }

    /** An NDEF tag holding the records; without a service it can only be read. */
    static Tag ndefTag(TagService service, NdefRecord... records) {
        // These extras are what Ndef reads for the tag: the message, a 256-byte limit, a
        // read-write state and type 2.
        Bundle extras = new Bundle();
        extras.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(records));
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // The tag is built with handle 1 and cookie 0 and lists only the NDEF technology.
        return connected(new Tag(ID, new int[]{TagTechnology.NDEF}, new Bundle[]{extras}, 1, 0L, service), TagTechnology.NDEF);
    }

    static Tag formatableTag(TagService service) {
        // An empty extras bundle leaves the tag with no NDEF message to read, only the formatable
        // technology.
        return connected(new Tag(ID, new int[]{TagTechnology.NDEF_FORMATABLE}, new Bundle[]{new Bundle()}, 1, 0L, service), TagTechnology.NDEF_FORMATABLE);
    }

    /** Robolectric's connect() only sets a flag on the technology, so the tag is marked as the device would mark it. */
    static Tag connected(Tag tag, int technology) {
        tag.setConnectedTechnology(technology);
        return tag;
    }

    @Test
    public void tagGivesIdTechsAndPayloadAndIsWrittenOrFormatted() {
        TagService service = new TagService();
        // The text record's payload is returned without its language code.
        NFCTagTasker tag = new NFCTagTasker(ndefTag(service, NdefRecord.createTextRecord("en", "Kitchen")));
        assertEquals(Base64.encodeToString(ID, Base64.NO_WRAP), tag.getIdString());
        assertEquals(Collections.singletonList(Ndef.class.getName()), tag.getTechTypes());
        assertEquals("Kitchen", tag.getPayload());
        assertTrue(tag.isPresent());
        // blockingAwait rethrows a failed write. A URI write is stored as the first record of the
        // message.
        tag.write("https://example.org/tag", NFCWriteType.Uri).blockingAwait();
        assertEquals(Uri.parse("https://example.org/tag"), service.written.getRecords()[0].toUri());

        TagService blankService = new TagService();
        // The blank tag counts as writable because it can be formatted. Writing first formats it,
        // then writes the text, both through blankService.
        NFCTagTasker blank = new NFCTagTasker(formatableTag(blankService));
        assertNull(blank.getPayload());
        assertTrue(blank.isWritable());
        blank.write("Hello", NFCWriteType.Text).blockingAwait();
        assertTrue(blankService.formatted);
        assertEquals("Hello", new NFCTagTasker(ndefTag(null, blankService.written.getRecords())).getPayload());
    }

    @Test
    public void payloadIsTextElseUriElseBarcodeAndATagWithoutNdefCantBeWritten() {
        Uri uri = Uri.parse("https://example.org/door");
        // With a URI record first and a text record second, the text is still chosen, so record
        // order does not decide.
        assertEquals("Kitchen", new NFCTagTasker(ndefTag(null, NdefRecord.createUri(uri), NdefRecord.createTextRecord("en", "Kitchen"))).getPayload());
        assertEquals(uri.toString(), new NFCTagTasker(ndefTag(null, NdefRecord.createUri(uri))).getPayload());

        Bundle barcodeExtras = new Bundle();
        barcodeExtras.putInt(NfcBarcode.EXTRA_BARCODE_TYPE, NfcBarcode.TYPE_KOVIO);
        // createMockTag gives a tag with no service behind it. The barcode payload is the ID bytes
        // decoded as a String.
        NFCTagTasker barcode = new NFCTagTasker(Tag.createMockTag(ID, new int[]{TagTechnology.NFC_BARCODE}, new Bundle[]{barcodeExtras}, 0L));
        assertEquals(new String(ID), barcode.getPayload());
        assertFalse(barcode.isWritable());
        // The refusal comes back as an error from the write's result with this message, not as a
        // thrown exception.
        barcode.write("Hello", NFCWriteType.Text).test().awaitDone(5, TimeUnit.SECONDS).assertErrorMessage("Tag can't be written to");
    }
}
