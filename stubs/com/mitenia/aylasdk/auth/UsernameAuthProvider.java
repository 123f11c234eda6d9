// Stand-in for the SDK's sign-in with email address and password.
package com.mitenia.aylasdk.auth;

import com.mitenia.aylasdk.AylaCloud;
import com.mitenia.aylasdk.error.AylaError;

public class UsernameAuthProvider implements AylaAuthProvider {
    private final String username;
    private final String password;

    public UsernameAuthProvider(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public AylaAuthorization authenticate() throws AylaError {
        return AylaCloud.login(username, password);
    }
}
