package com.fenvolia.taskerm.signin

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import io.reactivex.Single

/** Signs the user in to the app's own server (the share server) with their Google account. */
object SignInHelper {
    /** What the app's server asks of the account: who it is. */
    @JvmField
    val SCOPES = arrayOf("email")

    /** Whether an account is signed in with the server's scopes. */
    @JvmStatic
    fun isSignedIn(context: Context): Boolean =
        GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), *SCOPES)

    /** Asks the user to sign in; [forceAccountChooser] shows the account picker even when one was picked before. */
    @JvmStatic
    fun requestSignIn(context: Context, forceAccountChooser: Boolean): Single<GoogleSignInAccount> =
        GoogleSignInHelper.signIn(context, true, SignInConfig("app", null, false, SCOPES, null, forceAccountChooser))
}
