// Stand-in for the SDK's share: a device (resource id = DSN) its owner shares with another user.
package com.mitenia.aylasdk;

public class AylaShare {
    String id, ownerEmail;
    private final String userEmail, resourceId;

    /** A share to create: the device dsn for the user userEmail. */
    public AylaShare(String userEmail, String resourceId) {
        this.userEmail = userEmail;
        this.resourceId = resourceId;
    }

    public String getId() {
        return id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }
}
