// Stand-in for Google sign-in (Play services, not served): see the class comment.
package com.google.android.gms.auth.api.signin;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for Google Play services' GoogleSignInAccount (not served): a signed-in Google account,
 * its email and the OAuth scopes it has granted the app. See GoogleSignIn.
 */
public final class GoogleSignInAccount {
    private final String email;
    private final Set<String> grantedScopes;

    GoogleSignInAccount(String email, Set<String> grantedScopes) {
        this.email = email;
        this.grantedScopes = Collections.unmodifiableSet(grantedScopes);
    }

    public String getEmail() {
        return email;
    }

    /**
     * A set of strings here; Play services gives a set of Scope objects.
     */
    public Set<String> getGrantedScopes() {
        return grantedScopes;
    }
}
