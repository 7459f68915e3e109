/*
 * Error payload for the WaveNet API: it wraps one Error made of code, message and status, and
 * turns it into user-facing text through ErrorInfo2. TextToSpeechApi registers this class as its
 * error type, and @Keep stops Android shrinking from removing or renaming it or its nested Error.
 */
package com.fenvolia.taskerm.tts.wavenet;

import android.content.Context;
import android.support.annotation.Keep;

import com.fenvolia.taskerm.util.ErrorInfo2;

@Keep
public final class ErrorWaveNet implements ErrorInfo2 {

    @Keep
    public static final class Error {

        private final Integer code;
        private final String message;
        private final String status;

        public Error(Integer code, String message, String status) {
            this.code = code;
            this.message = message;
            this.status = status;
        }

        public final Integer getCode() {
            return this.code;
        }

        public final String getMessage() {
            return this.message;
        }

        public final String getStatus() {
            return this.status;
        }
    }

    private final Error error;

    public ErrorWaveNet(Error error) {
        this.error = error;
    }

    public final Error getError() {
        return this.error;
    }

    public void toToast(Context context) {
        // Uses ErrorInfo2's shared default toast behaviour.
        ErrorInfo2.DefaultImpls.toToast(this, context);
    }

    @Override
    public String getErrorMessage() {
        String message;
        // Only the message picks the format. Message Forbidden with code 403 gives Forbidden (Code
        // 403), and a null code is printed as null because StringBuilder appends it as text. A
        // null message gives the fixed fallback whatever the code is.
        if (this.error.getMessage() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.error.getMessage());
            sb.append(" (Code ");
            sb.append(this.error.getCode());
            sb.append(')');
            message = sb.toString();
        } else {
            message = "Unknown WaveNet Error";
        }
        return message;
    }
}
