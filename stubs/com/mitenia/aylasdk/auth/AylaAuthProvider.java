// Stand-in for the SDK's auth provider: signs in with the cloud and answers the authorization.
package com.mitenia.aylasdk.auth;

import com.mitenia.aylasdk.error.AylaError;

public interface AylaAuthProvider {
    AylaAuthorization authenticate() throws AylaError;
}
