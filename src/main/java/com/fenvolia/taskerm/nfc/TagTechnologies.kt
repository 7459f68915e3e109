/*
 * Extensions over NFC tag technologies. They read text or a URI from the NDEF message cached when
 * the tag was scanned, and they write or format a tag with a single record built from
 * NFCWriteType. Every write goes through callSafely, which holds the connection for one operation.
 */
package com.fenvolia.taskerm.nfc

import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.TagTechnology

// Connects when not connected, runs block and closes the connection again, also when block fails
fun <T : TagTechnology, R> T.callSafely(block: (T) -> R): R {
    // Connects only if needed but always closes, so a connection opened before the call is closed
    // too.
    if (!isConnected) connect()
    return try {
        block(this)
    } finally {
        close()
    }
}

// The first text record of the message read when the tag was scanned
fun Ndef.getText(): String? = cachedNdefMessage?.records?.firstNotNullOfOrNull { it.toText() }

// The first record of the message read when the tag was scanned that stands for a URI
fun Ndef.getUri(): Uri? = cachedNdefMessage?.records?.firstNotNullOfOrNull { it.toUri() }

/**
 * Replaces the tag's NDEF message with the single record; exceptions from the platform pass
 * through once the connection has been closed.
 */
fun Ndef.writeText(text: String, type: NFCWriteType) = callSafely { it.writeNdefMessage(type.toMessage(text)) }

/**
 * For a tag not yet NDEF-formatted: formats it and writes the record in one step.
 */
fun NdefFormatable.formatWithText(text: String, type: NFCWriteType) = callSafely { it.format(type.toMessage(text)) }

private fun NFCWriteType.toMessage(text: String) = NdefMessage(
    when (this) {
        // A null language makes the platform use the default locale's language.
        NFCWriteType.Text -> NdefRecord.createTextRecord(null, text)
        NFCWriteType.Uri -> NdefRecord.createUri(text)
    }
)

// An NDEF text record's payload: a status byte (bit 7 set for UTF-16, low 6 bits the length of
// the language code), the language code, then the text
private fun NdefRecord.toText(): String? {
    if (tnf != NdefRecord.TNF_WELL_KNOWN || !type.contentEquals(NdefRecord.RTD_TEXT) || payload.isEmpty()) return null
    // Bytes are signed, so a status of 0x82 becomes -126, yet masking still gives 0x80 for the
    // UTF-16 bit and 2 for the length.
    val status = payload[0].toInt()
    val charset = if (status and 0x80 == 0) Charsets.UTF_8 else Charsets.UTF_16
    // e.g. status 0x02 followed by "en" puts the text at index 3.
    val start = 1 + (status and 0x3f)
    return String(payload, start, payload.size - start, charset)
}
