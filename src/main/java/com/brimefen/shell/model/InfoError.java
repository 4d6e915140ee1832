/*
 * Error code and message that Gson reads from an error response's JSON.
 */
package com.brimefen.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoError {
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("message")
    public String message;
}
