/*
 * Builds Retrofit service interfaces for the app's server. The base address is read from
 * preferences on every create call, so a new server setting applies to clients built after the
 * change. Responses are parsed with Gson, and calls can return RxJava 2 types. When signedIn is
 * set, an OkHttp interceptor adds a bearer token to every request.
 */
package com.fenvolia.taskerm.api;

import android.content.Context;

import com.fenvolia.taskerm.signin.GoogleSignInHelper;
import com.fenvolia.taskerm.signin.SignInHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import net.ixletro.android.taskerm.Settings;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the app's server. Its address is the app's setting PREF_SERVER, the maker's
 * server when unset; each API lives under its own path there.
 */
public final class ApiClient {
    public static final String PREF_SERVER = "apiServer";
    public static final String DEFAULT_SERVER = "https://api.taskerm.fenvolia.com/";

    private ApiClient() {
    }

    /**
     * The API under path. With signedIn, each request carries an access token of the signed-in
     * account (see SignInHelper), when there is one.
     */
    public static <T> T create(Context context, Class<T> service, String path, boolean signedIn) {
        String server = Settings.getPrefs(context).getString(PREF_SERVER, DEFAULT_SERVER);
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (signedIn) {
            client.addInterceptor(chain -> {
                Request request = chain.request();
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                // With no signed-in account, the request goes out without an Authorization header.
                if (account != null) {
                    // This runs for every request and holds OkHttp's calling thread until the
                    // token arrives. If getting the token fails, blockingGet throws and
                    // chain.proceed is never reached.
                    String token = GoogleSignInHelper.Companion.getAccessToken(context, account.getEmail(), false, SignInHelper.SCOPES).blockingGet();
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            });
        }
        // Retrofit needs a base URL that ends in a slash, so one is added after the server where
        // it is missing. For example, a server without a trailing slash and the path sync give the
        // server followed by /sync/.
        return new Retrofit.Builder()
                .baseUrl((server.endsWith("/") ? server : server + "/") + path + "/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
