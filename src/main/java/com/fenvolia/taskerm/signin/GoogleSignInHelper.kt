/*
 * Wraps GoogleSignIn calls in Singles built with fromCallable. Each call runs when subscribed, on
 * the subscriber's thread, and any exception it throws becomes the Single's error. Nothing is kept
 * between calls.
 */
package com.fenvolia.taskerm.signin

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import io.reactivex.Single

/** Google sign-in and access tokens for the app's Google services. */
class GoogleSignInHelper {
    companion object {
        /**
         * Signs in the config's account (or the one the user picks) with its scopes; [interactive]
         * lets the user be asked, otherwise only scopes granted before do.
         */
        fun signIn(context: Context, interactive: Boolean, config: SignInConfig): Single<GoogleSignInAccount> =
            Single.fromCallable { GoogleSignIn.signIn(context, config.account, config.scopes, interactive) }

        // Whether the account signed in last is [email] and has granted all the scopes.
        fun isSignedInWithScopes(context: Context, email: String, scopes: Array<String>): Single<Boolean> =
            Single.fromCallable {
                val account = GoogleSignIn.getLastSignedInAccount(context)
                // A null last account makes the safe call yield null, which fails the email test.
                // The && then stops hasPermissions from ever getting null.
                account?.email == email && GoogleSignIn.hasPermissions(account, *scopes)
            }

        /**
         * An access token of [account] for the scopes; when they are not granted yet, [interactive]
         * signs in to ask for them first.
         */
        fun getAccessToken(context: Context, account: String, interactive: Boolean, scopes: Array<String>): Single<String> =
            Single.fromCallable {
                try {
                    GoogleSignIn.getToken(context, account, scopes)
                } catch (e: IllegalStateException) {
                    // Without interactive, the IllegalStateException becomes the Single's error.
                    if (!interactive) throw e
                    // After a prompted sign-in the token is tried once more. A second failure is
                    // not caught and fails the Single.
                    GoogleSignIn.signIn(context, account, scopes, true)
                    GoogleSignIn.getToken(context, account, scopes)
                }
            }
    }
}
