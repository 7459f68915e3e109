/*
 * Wraps an Android NFC Tag and exposes its id, technology names, readable payload and a write
 * operation as an output object with the "nfc" variable prefix. techMap is built once, on first
 * use, by reflectively calling the static get(tag) of each technology class the tag lists.
 * Technologies that fail to load are logged and left out. Every other member reads from that map.
 */
package com.fenvolia.taskerm.nfc

import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcBarcode
import android.nfc.tech.TagTechnology
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject
import com.fenvolia.taskerm.rx.rxCompletable
import com.fenvolia.taskerm.util.encode
import com.fenvolia.taskerm.util.getStaticMethod
import io.reactivex.Completable
import net.ixletro.android.taskerm.Log2

@TaskerOutputObject(varPrefix = "nfc")
class NFCTagTasker(val tag: Tag) {
    val techMap: HashMap<Class<TagTechnology>, TagTechnology> by lazy {
        HashMap<Class<TagTechnology>, TagTechnology>().apply {
            tag.techList.forEach {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val clazz = Class.forName(it) as Class<TagTechnology>
                    this[clazz] = (clazz.getStaticMethod("get").call(tag) as TagTechnology)
                } catch (e: Exception) {
                    Log2.error("NFC", "Couldn't get tech: $e")
                }
            }
        }
    }

    val idString
        get() = tag.id.encode()

    val techTypes: List<String>
        get() = techMap.keys.map { it.name }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : TagTechnology> getTech(): T? {
        return techMap[T::class.java as Class<TagTechnology>] as T?
    }

    /**
     * This is false when the tag has no Ndef technology, and true only when Ndef yields text but
     * no URI.
     */
    val hasTextPayload: Boolean get() = getTech<Ndef>()?.let { it.getUri() == null && it.getText() != null }?:false

    /**
     * Only the first technology in HashMap iteration order is checked. Any exception counts as not
     * present.
     */
    val isPresent: Boolean
        get() = try {
            techMap.values.firstOrNull()?.callSafely { it.isConnected } ?: false
        } catch (e: Exception) {
            false
        }

    val isWritable: Boolean
        get() = techMap.values.any { it is Ndef || it is NdefFormatable }

    /**
     * Null or empty text completes immediately without touching the tag. Ndef is tried before
     * NdefFormatable, and a tag with neither fails with an error.
     */
    fun write(text: String?, type: NFCWriteType = NFCWriteType.Text): Completable {
        if (text.isNullOrEmpty()) return Completable.complete()
        return rxCompletable {
            getTech<Ndef>()?.let {
                it.writeText(text, type)
                return@rxCompletable
            }
            getTech<NdefFormatable>()?.let {
                it.formatWithText(text, type)
                return@rxCompletable
            } ?: throw RuntimeException("Tag can't be written to")
        }
    }

    /**
     * Returns the first Ndef or NfcBarcode value in map order. For Ndef, text is preferred over
     * the URI, and barcode bytes are decoded with the default charset.
     */
    val payload: String?
        get() {
            techMap.values.forEach {
                when {
                    it is Ndef -> return it.getText() ?: it.getUri()?.toString()
                    it is NfcBarcode -> return String(it.barcode)
                }
            }
            return null
        }
}
