package com.brimefen.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenCredentialsResponse {
    @Expose
    @SerializedName("access_token")
    public String access_token;
    /**
     * Seconds, kept as text because it is stored in shared preferences and parsed back later.
     */
    @Expose
    @SerializedName("expires_in")
    public String expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public String getExpiresIn() {
        return expires_in;
    }
}
