/*
 * Request body for a password change; Gson writes the current and new password under the JSON
 * names the annotations give.
 */
package com.brimefen.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BodyChangePassword {
    @Expose
    @SerializedName("currentPassword")
    public String currentPassword;
    @Expose
    @SerializedName("newPassword")
    public String newPassword;

    public BodyChangePassword(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
