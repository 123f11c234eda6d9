// Stand-in for the SDK's cached sign-in: keeps the last authorization in SharedPreferences, signs in with its refresh token.
package com.mitenia.aylasdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitenia.aylasdk.AylaCloud;
import com.mitenia.aylasdk.error.AylaError;

public class CachedAuthProvider implements AylaAuthProvider {
    private static final String PREFS = "aylaCachedAuth";
    private static final String KEY = "refresh_token";
    private final String refreshToken;

    private CachedAuthProvider(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public static void cacheAuthorization(Context context, AylaAuthorization authorization) {
        prefs(context).edit().putString(KEY, authorization.getRefreshToken()).apply();
    }

    /** Null when no authorization was cached. */
    public static AylaAuthProvider getCachedProvider(Context context) {
        String token = prefs(context).getString(KEY, null);
        return token == null ? null : new CachedAuthProvider(token);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public AylaAuthorization authenticate() throws AylaError {
        return AylaCloud.refresh(refreshToken);
    }
}
