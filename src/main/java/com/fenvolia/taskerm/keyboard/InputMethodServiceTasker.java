/*
 * Runs as the input method service that types for the keyboard functions. On binding it publishes
 * a KeyboardState over RxBus whose callback fetches the live input connection. onKey turns key
 * codes into edits on the current connection, committing codes other than delete as one character.
 * The remaining listener callbacks do nothing.
 */
package com.fenvolia.taskerm.keyboard;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.fenvolia.taskerm.rx.RxBus;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InputMethodServiceTasker extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
   @Override
   public void onBindInput() {
      super.onBindInput();
      // The keyboard state reads the current input connection when it needs it.
      RxBus.publish(new KeyboardState(new Function0<InputConnection>() {
         @Override
         public InputConnection invoke() {
            InputConnection currentInputConnection = InputMethodServiceTasker.this.getCurrentInputConnection();
            // The null check throws if no connection is active when the state asks for one.
            Intrinsics.checkExpressionValueIsNotNull(currentInputConnection, "currentInputConnection");
            return currentInputConnection;
         }
      }));
   }

   @Override
   public void onKey(int primaryCode, int[] keyCodes) {
      InputConnection inputConnection = this.getCurrentInputConnection();
      // With no connection bound, the key is dropped.
      if(inputConnection != null) {
         // -5 is the delete key code.
         if(primaryCode != Keyboard.KEYCODE_DELETE) {
            // The code is cast to a single char, so 97 commits "a"; the 1 places the cursor after
            // the text.
            inputConnection.commitText(String.valueOf((char)primaryCode), 1);
         } else {
            CharSequence selectedText = inputConnection.getSelectedText(0);
            boolean noSelection;
            if(selectedText != null && selectedText.length() != 0) {
               noSelection = false;
            } else {
               noSelection = true;
            }

            // Without a selection one character before the cursor is removed; with one, committing
            // empty text replaces the selection.
            if(noSelection) {
               inputConnection.deleteSurroundingText(1, 0);
            } else {
               inputConnection.commitText("", 1);
            }
         }
      }

   }

   @Override
   public View onCreateInputView() {
      // Returning null gives the service no input view of its own.
      return null;
   }

   @Override
   public void onPress(int primaryCode) {
   }

   @Override
   public void onRelease(int primaryCode) {
   }

   @Override
   public void onText(CharSequence text) {
   }

   @Override
   public void swipeDown() {
   }

   @Override
   public void swipeLeft() {
   }

   @Override
   public void swipeRight() {
   }

   @Override
   public void swipeUp() {
   }
}
