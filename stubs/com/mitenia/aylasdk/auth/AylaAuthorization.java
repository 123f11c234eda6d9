// Stand-in for the SDK's authorization: the refresh token the cloud issued at sign-in.
package com.mitenia.aylasdk.auth;

public class AylaAuthorization {
    private final String refreshToken;

    public AylaAuthorization(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
