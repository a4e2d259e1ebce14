package com.bravavik.android.bean;

/** An access token of the content server, with its lifetime in seconds and its user. */
public class TokenInfo {
    public String token;
    public long expiresIn;
    public String userId;
    public int userType;

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
