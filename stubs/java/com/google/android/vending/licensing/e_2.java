// Stand-in for the Play licensing library (not served): the callback that a licence check answers.
package com.google.android.vending.licensing;

public interface e_2 {
    /** The app is licensed. */
    void a(int code);

    /** The app is not licensed; the message may be null. */
    void a(int code, String message);

    /** The check itself failed. */
    void b(int code);
}
