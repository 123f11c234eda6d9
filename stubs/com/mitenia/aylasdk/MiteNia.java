// Stand-in for the device-cloud SDK's entry point: its settings, login manager and signed-in sessions.
package com.mitenia.aylasdk;

import android.content.Context;

public class MiteNia {
    private static MiteNia instance;
    AylaSystemSettings settings;
    private final AylaLoginManager loginManager = new AylaLoginManager();

    public static MiteNia sharedInstance() {
        if (instance == null) {
            instance = new MiteNia();
        }
        return instance;
    }

    public static void initialize(AylaSystemSettings settings) {
        sharedInstance().settings = settings;
    }

    public AylaLoginManager getLoginManager() {
        return loginManager;
    }

    /** Null when no session of that name is signed in. */
    public AylaSessionManager getSessionManager(String sessionName) {
        return AylaCloud.sessions.get(sessionName);
    }

    public Context getContext() {
        return settings.context;
    }
}
