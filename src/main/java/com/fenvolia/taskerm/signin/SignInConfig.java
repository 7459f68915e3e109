/*
 * An immutable description handed to GoogleSignInHelper.signIn, which reads only its account and
 * scopes. getScopes returns the array itself, so a change made by a caller shows in the config.
 */
package com.fenvolia.taskerm.signin;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * What a Google sign-in asks for: the service it is for (name), the OAuth scopes, and the account
 * (null lets the user pick). serverClientId and requestServerAuthCode ask for a code for a server;
 * forceAccountChooser shows the account picker even when an account was picked before.
 */
public final class SignInConfig {
    private final String name;
    private final String serverClientId;
    private final boolean requestServerAuthCode;
    private final String[] scopes;
    private final String account;
    private final boolean forceAccountChooser;

    public SignInConfig(String name, String serverClientId, boolean requestServerAuthCode, String[] scopes, String account, boolean forceAccountChooser) {
        this.name = name;
        this.serverClientId = serverClientId;
        this.requestServerAuthCode = requestServerAuthCode;
        this.scopes = scopes;
        this.account = account;
        this.forceAccountChooser = forceAccountChooser;
    }

    /**
     * Bits 2, 4 and 32 leave serverClientId, requestServerAuthCode and forceAccountChooser at
     * their defaults: null, false, false.
     */
    public SignInConfig(String name, String serverClientId, boolean requestServerAuthCode, String[] scopes, String account, boolean forceAccountChooser, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 8 and 16 have no effect: name, scopes and account are always taken as passed.
        // Example: mask 38 (2 + 4 + 32) yields SignInConfig(name, null, false, scopes, account,
        // false), whatever the other arguments are.
        this(name, (mask & 2) != 0 ? null : serverClientId, (mask & 4) == 0 && requestServerAuthCode, scopes, account, (mask & 32) == 0 && forceAccountChooser);
    }

    public String getName() {
        return name;
    }

    public String[] getScopes() {
        return scopes;
    }

    public String getAccount() {
        return account;
    }
}
