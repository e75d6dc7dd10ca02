/*
 * An immutable holder of three strings. Any of them may be null when its preference is missing,
 * because SharedPrefManager reads each one with a null default.
 */
package com.valdeDor.aCanTV_GoogleTV.model;

// The signed-in user's params, as the sign-in stores them.
public class UserParams {

    private final String userId;
    private final String hash;
    private final String accessToken;

    public UserParams(String userId, String hash, String accessToken) {
        this.userId = userId;
        this.hash = hash;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getHash() {
        return hash;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
