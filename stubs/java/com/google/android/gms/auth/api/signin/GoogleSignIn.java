// Stand-in for Google sign-in (Play services, not served): see the class comment.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' sign-in and OAuth tokens (not served). The device's Google
 * accounts are the ones a run sets (setDeviceAccounts, or the system property "google.accounts",
 * comma-separated). Signing in picks the named account (or the first one) and grants it the
 * scopes asked for: interactively the user is taken to agree; silently only scopes granted before
 * count. A signed-in account with the scopes gets an access token, which the stand-in servers can
 * look up with getTokenScopes.
 */
public final class GoogleSignIn {
    private static final SecureRandom random = new SecureRandom();
    private static List<String> deviceAccounts;
    private static final Map<String, Set<String>> grants = new HashMap<>();
    private static final Map<String, Set<String>> tokens = new HashMap<>();
    private static final Map<String, String> tokenAccounts = new HashMap<>();
    private static String lastSignedIn;

    private GoogleSignIn() {
    }

    /** The Google accounts on this device; signs everyone out and forgets every grant and token. */
    public static synchronized void setDeviceAccounts(String... emails) {
        deviceAccounts = new ArrayList<>(Arrays.asList(emails));
        grants.clear();
        tokens.clear();
        tokenAccounts.clear();
        lastSignedIn = null;
    }

    private static List<String> getDeviceAccounts() {
        if (deviceAccounts == null) {
            String property = System.getProperty("google.accounts", "");
            deviceAccounts = new ArrayList<>();
            for (String email : property.split(",")) {
                if (!email.trim().isEmpty()) {
                    deviceAccounts.add(email.trim());
                }
            }
        }
        return deviceAccounts;
    }

    /**
     * Signs in the account (the first device account when null) with the scopes. Fails when the
     * account is not on the device, or when signing in silently needs a scope not granted yet.
     */
    public static synchronized GoogleSignInAccount signIn(Context context, String email, String[] scopes, boolean interactive) {
        List<String> accounts = getDeviceAccounts();
        if (email == null) {
            if (accounts.isEmpty()) {
                throw new IllegalStateException("No Google account on this device");
            }
            email = accounts.get(0);
        }
        if (!accounts.contains(email)) {
            throw new IllegalStateException("Google account not on this device: " + email);
        }
        Set<String> granted = grants.get(email);
        List<String> asked = scopes == null ? Collections.emptyList() : Arrays.asList(scopes);
        if (!interactive && (granted == null || !granted.containsAll(asked))) {
            throw new IllegalStateException("Sign-in required: " + email + " has not granted " + asked);
        }
        if (granted == null) {
            granted = new LinkedHashSet<>();
            grants.put(email, granted);
        }
        granted.addAll(asked);
        lastSignedIn = email;
        return new GoogleSignInAccount(email, new LinkedHashSet<>(granted));
    }

    /** The account signed in last, or null. */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        if (lastSignedIn == null) {
            return null;
        }
        return new GoogleSignInAccount(lastSignedIn, new LinkedHashSet<>(grants.get(lastSignedIn)));
    }

    public static synchronized void signOut(Context context) {
        lastSignedIn = null;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        // Scopes are plain strings here, where Play services' hasPermissions takes Scope objects.
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    /** A new access token for the account's scopes; fails when they are not all granted. */
    public static synchronized String getToken(Context context, String email, String[] scopes) {
        Set<String> granted = grants.get(email);
        if (granted == null || !granted.containsAll(Arrays.asList(scopes))) {
            throw new IllegalStateException("Scopes not granted by " + email + ": " + Arrays.toString(scopes));
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder("ya29.");
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), new HashSet<>(Arrays.asList(scopes)));
        tokenAccounts.put(token.toString(), email);
        return token.toString();
    }

    /** The account a token was issued to, or null for a token this stand-in never gave. */
    public static synchronized String getTokenAccount(String token) {
        return tokenAccounts.get(token);
    }

    /** The scopes a token was issued for, or null for a token this stand-in never gave. */
    public static synchronized Set<String> getTokenScopes(String token) {
        Set<String> scopes = tokens.get(token);
        return scopes == null ? null : new HashSet<>(scopes);
    }
}
