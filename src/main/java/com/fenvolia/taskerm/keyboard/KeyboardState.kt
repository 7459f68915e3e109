/*
 * Answers whether the keyboard is on a text field by fetching a fresh InputConnection from the
 * getter on every read and asking it for extracted text; isKeyboardHidden is its exact negation.
 */
package com.fenvolia.taskerm.keyboard

import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection

/**
 * What the app's keyboard sees: the connection to the field it types into, asked for afresh each
 * time, since it changes as fields get focus.
 */
class KeyboardState(private val inputConnectionGetter: () -> InputConnection) {
    // Null when the keyboard has no connection at all.
    private val inputConnection: InputConnection?
        get() = try {
            // A getter that throws is treated like having no connection, so the keyboard counts as
            // hidden instead of the exception spreading.
            inputConnectionGetter()
        } catch (e: RuntimeException) {
            null
        }

    /**
     * The keyboard is up on a text field: its connection reaches an editor that gives its text. A
     * connection to no editor, or to one that lost focus, gives none.
     */
    val isKeyboardVisible: Boolean
        get() = inputConnection?.getExtractedText(ExtractedTextRequest(), 0) != null

    val isKeyboardHidden: Boolean
        get() = !isKeyboardVisible
}
