// Stand-in for the SDK's property trigger: when its property changes to a non-zero value the cloud emails the message.
package com.mitenia.aylasdk;

public class AylaPropertyTrigger {
    private final String email, message;

    public AylaPropertyTrigger(String email, String message) {
        this.email = email;
        this.message = message;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }
}
