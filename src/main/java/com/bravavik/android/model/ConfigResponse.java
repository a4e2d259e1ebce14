/*
 * Holds the token registration answer as public fields: its code, its message, its did and its
 * token info.
 */
package com.bravavik.android.model;

import com.bravavik.android.bean.TokenInfo;

/** The token registration's answer. */
public class ConfigResponse {
    public int code;
    public String message;
    public String did;
    public TokenInfo tokenInfo;

    public boolean isSuccess() {
        // Only code 0 counts as success.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDid() {
        return did;
    }

    /**
     * Null until the field has been set.
     */
    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }
}
