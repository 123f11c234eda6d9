/*
 * Sends the user back to sign-in, on a fresh task that clears the back stack, whenever the SDK
 * reports a closed session that was not announced through setLoggingOut(true).
 */
package com.mitenia.accontrol.hisense.common;

import android.content.Intent;

import com.mitenia.accontrol.hisense.AcControlApplication;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.error.AylaError;

/**
 * Session listener registered at sign-in: a session closed without a log-out returns to sign-in.
 */
public class LogOutListener implements AylaSessionManager.SessionManagerListener {

    private static boolean loggingOut = false;

    public static void setLoggingOut(boolean value) {
        loggingOut = value;
    }

    @Override
    public void sessionClosed(String sessionName, AylaError error) {
        // The flag is cleared on first use, so it skips only the one close that follows a
        // deliberate log-out.
        if (loggingOut) {
            loggingOut = false;
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(AcControlApplication.getContext(), "com.mitenia.accontrol.hisense.activity.SignInActivity");
        // NEW_TASK lets the application context start the activity; CLEAR_TASK drops the screens
        // left over from the closed session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AcControlApplication.getContext().startActivity(intent);
    }

    @Override
    public void authorizationRefreshed(String sessionName, AylaAuthorization authorization) {
    }
}
