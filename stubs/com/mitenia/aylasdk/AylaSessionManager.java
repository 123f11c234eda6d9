// Stand-in for the SDK's session: one signed-in user's device manager, password, shares and session listeners.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the session, its password change and its shares all live in the in-process
 * AylaCloud maps rather than on a remote service; shutDown, and a sign-in by another user under
 * the same session name, both end in close(), which marks the device manager Shutdown and tells
 * listeners sessionClosed with a null error.
 */
public class AylaSessionManager {

    public interface SessionManagerListener {
        void sessionClosed(String sessionName, AylaError error);

        void authorizationRefreshed(String sessionName, AylaAuthorization authorization);
    }

    final String name, email;
    AylaAuthorization authorization;
    final AylaDeviceManager deviceManager;
    private final List<SessionManagerListener> listeners = new ArrayList<>();

    AylaSessionManager(String name, String email, AylaAuthorization authorization) {
        this.name = name;
        this.email = email;
        this.authorization = authorization;
        deviceManager = new AylaDeviceManager(email);
    }

    public AylaDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void addListener(SessionManagerListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(SessionManagerListener l) {
        listeners.remove(l);
    }

    void close() {
        AylaCloud.sessions.values().remove(this);
        deviceManager.state = AylaDeviceManager.DeviceManagerState.Shutdown;
        for (SessionManagerListener l : new ArrayList<>(listeners)) {
            l.sessionClosed(name, null);
        }
    }

    public AylaAPIRequest shutDown(Response.Listener<AylaAPIRequest.EmptyResponse> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaAPIRequest.EmptyResponse>(listener, errorListener) {
            @Override
            AylaAPIRequest.EmptyResponse call() {
                close();
                return new AylaAPIRequest.EmptyResponse();
            }
        });
    }

    /** Changes the password; the user's old tokens are revoked and this session gets new ones (authorizationRefreshed). */
    public AylaAPIRequest updatePassword(final String currentPassword, final String newPassword,
                                         Response.Listener<AylaAPIRequest.EmptyResponse> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaAPIRequest.EmptyResponse>(listener, errorListener) {
            @Override
            AylaAPIRequest.EmptyResponse call() throws AylaError {
                AylaCloud.Account a = AylaCloud.accounts.get(email);
                if (!a.password.equals(currentPassword)) {
                    throw new AylaError("{\"errors\":{\"current_password\":[\"is invalid\"]}}");
                }
                a.password = newPassword;
                AylaCloud.revoke(email);
                authorization = AylaCloud.issue(email);
                for (SessionManagerListener l : new ArrayList<>(listeners)) {
                    l.authorizationRefreshed(name, authorization);
                }
                return new AylaAPIRequest.EmptyResponse();
            }
        });
    }

    /** Shares the owned device share.getResourceId() with the user share.getUserEmail(). */
    public AylaAPIRequest createShare(final AylaShare share, Response.Listener<AylaShare> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaShare>(listener, errorListener) {
            @Override
            AylaShare call() throws AylaError {
                AylaCloud.Unit u = AylaCloud.units.get(share.getResourceId());
                if (u == null || !u.owner.equals(email)) {
                    throw new AylaError("Device not found.");
                }
                String to = AylaCloud.key(share.getUserEmail());
                if (!AylaCloud.accounts.containsKey(to)) {
                    throw new AylaError("User not found.");
                }
                if (AylaCloud.sees(u, to)) {
                    throw new AylaError("{\"errors\":{\"user\":[\"has already been shared\"]}}");
                }
                AylaShare s = new AylaShare(to, u.dsn);
                s.id = String.valueOf(AylaCloud.nextShareId++);
                s.ownerEmail = email;
                AylaCloud.shares.add(s);
                AylaCloud.added(u, to);
                return s;
            }
        });
    }

    public AylaAPIRequest fetchReceivedShares(Response.Listener<AylaShare[]> listener, ErrorListener errorListener) {
        return fetchShares(false, listener, errorListener);
    }

    public AylaAPIRequest fetchOwnedShares(Response.Listener<AylaShare[]> listener, ErrorListener errorListener) {
        return fetchShares(true, listener, errorListener);
    }

    private AylaAPIRequest fetchShares(final boolean owned, Response.Listener<AylaShare[]> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaShare[]>(listener, errorListener) {
            @Override
            AylaShare[] call() {
                List<AylaShare> found = new ArrayList<>();
                for (AylaShare s : AylaCloud.shares) {
                    if (email.equals(owned ? s.getOwnerEmail() : s.getUserEmail())) found.add(s);
                }
                return found.toArray(new AylaShare[0]);
            }
        });
    }

    /** Deletes a share the user owns or received; the device leaves the receiver's list. */
    public AylaAPIRequest deleteShare(final String id, Response.Listener<AylaAPIRequest.EmptyResponse> listener,
                                      ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaAPIRequest.EmptyResponse>(listener, errorListener) {
            @Override
            AylaAPIRequest.EmptyResponse call() throws AylaError {
                for (AylaShare s : AylaCloud.shares) {
                    if (s.getId().equals(id) && (email.equals(s.getOwnerEmail()) || email.equals(s.getUserEmail()))) {
                        AylaCloud.shares.remove(s);
                        AylaCloud.removed(s.getResourceId(), s.getUserEmail());
                        return new AylaAPIRequest.EmptyResponse();
                    }
                }
                throw new AylaError("Share not found.");
            }
        });
    }
}
