package com.mitenia.accontrol.hisense.common;

/**
 * The app's one SDK session: its name and the signed-in user's email.
 */
public class HisenseSessionManager {

    private static final HisenseSessionManager instance = new HisenseSessionManager();
    private static final String SESSION_NAME = "AcControlSession";
    private String username;

    public static HisenseSessionManager getInstance() {
        return instance;
    }

    public String getSessionName() {
        return SESSION_NAME;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
