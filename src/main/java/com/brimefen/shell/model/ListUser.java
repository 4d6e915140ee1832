/*
 * Gson target for a JSON object whose "value" array holds User records.
 */
package com.brimefen.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListUser {
    @Expose
    @SerializedName("value")
    public List<User> value;

    public List<User> getValue() {
        return value;
    }
}
