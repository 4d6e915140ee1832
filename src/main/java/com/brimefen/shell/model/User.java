/*
 * A directory user as Gson maps it from JSON, together with the extension records attached to that
 * user.
 */
package com.brimefen.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("userPrincipalName")
    public String userPrincipalName;
    @Expose
    @SerializedName("mobilePhone")
    public String mobilePhone;
    @Expose
    @SerializedName("streetAddress")
    public String streetAddress;
    /**
     * Gson leaves this null when the response has no extensions key, so readers must check before
     * looping.
     */
    @Expose
    @SerializedName("extensions")
    public List<Extension> extensions;

    public String getId() {
        return id;
    }

    public String getUserPrincipalName() {
        return userPrincipalName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public List<Extension> getExtensions() {
        return extensions;
    }
}
