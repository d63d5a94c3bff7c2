/*
 * Reads and writes the server-assigned user id under one fixed storage key.
 */
package ir.tapsell.mediation.core.user;

import ir.tapsell.mediation.core.internal.TapsellStorage;

/**
 * The user id the mediation server gave this device, kept in storage; empty until one is known.
 */
public class UserInfoHolder {
    private static final String KEY_USER_ID = "user-id";

    private final TapsellStorage storage;

    public UserInfoHolder(TapsellStorage storage) {
        this.storage = storage;
    }

    public String getUserId() {
        String userId = storage.getString(KEY_USER_ID);
        // A missing id reads as an empty string, so callers never get null from here.
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        storage.putString(KEY_USER_ID, userId);
    }
}
