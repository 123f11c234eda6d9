// Stand-in for the SDK's login manager: sign-up with an emailed code, its confirmation, and sign-in to a named session.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.Locale;
import java.util.Random;

/**
 * In this stub every call reads and writes the in-process AylaCloud maps instead of a remote
 * service: signUp makes the six-digit confirmation code locally with java.util.Random and records
 * it in AylaCloud.outbox, and signIn finds the user by looking up the refresh token in
 * AylaCloud.tokens.
 */
public class AylaLoginManager {

    /** Stores an unconfirmed account and emails its confirmation code. */
    public AylaAPIRequest signUp(final AylaUser user, final AylaEmailTemplate template,
                                 Response.Listener<AylaUser> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaUser>(listener, errorListener) {
            @Override
            AylaUser call() throws AylaError {
                String email = AylaCloud.key(user.getEmail());
                if (AylaCloud.accounts.containsKey(email)) {
                    throw new AylaError("{\"errors\":{\"email\":[\"has already been taken\"]}}");
                }
                if (user.getPassword() == null) {
                    throw new AylaError("{\"errors\":{\"password\":[\"can't be blank\"]}}");
                }
                AylaCloud.Account a = new AylaCloud.Account();
                a.email = email;
                a.password = user.getPassword();
                a.code = String.format(Locale.ROOT, "%06d", new Random().nextInt(1000000));
                AylaCloud.accounts.put(email, a);
                AylaCloud.sendEmail(email, template.getEmailSubject(), "Your confirmation code: " + a.code, a.code);
                return user;
            }
        });
    }

    /** Activates the unconfirmed account whose emailed code is token. */
    public AylaAPIRequest confirmSignUp(final String token, Response.Listener<AylaAPIRequest.EmptyResponse> listener,
                                        ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaAPIRequest.EmptyResponse>(listener, errorListener) {
            @Override
            AylaAPIRequest.EmptyResponse call() throws AylaError {
                for (AylaCloud.Account a : AylaCloud.accounts.values()) {
                    if (!a.confirmed && a.code.equals(token == null ? null : token.trim())) {
                        a.confirmed = true;
                        return new AylaAPIRequest.EmptyResponse();
                    }
                }
                throw new AylaError("Invalid confirmation code.");
            }
        });
    }

    /** Opens the session (or renews the user's open one of that name) with its device list, then answers. */
    public AylaAPIRequest signIn(final AylaAuthProvider authProvider, final String sessionName,
                                 Response.Listener<AylaAuthorization> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaAuthorization>(listener, errorListener) {
            @Override
            AylaAuthorization call() throws AylaError {
                if (authProvider == null) {
                    throw new AylaError("No authorization to sign in with.");
                }
                AylaAuthorization auth = authProvider.authenticate();
                String email = AylaCloud.tokens.get(auth.getRefreshToken());
                AylaSessionManager old = AylaCloud.sessions.get(sessionName);
                if (old != null && old.email.equals(email)) {
                    old.authorization = auth;
                    return auth;
                }
                if (old != null) {
                    old.close();
                }
                AylaCloud.sessions.put(sessionName, new AylaSessionManager(sessionName, email, auth));
                return auth;
            }
        });
    }
}
