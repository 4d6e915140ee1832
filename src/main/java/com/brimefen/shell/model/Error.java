/*
 * Holds one InfoError in its error field, mirroring a nested error object.
 */
package com.brimefen.shell.model;

public class Error {
    InfoError error;

    public InfoError getError() {
        return error;
    }

    public void setError(InfoError error) {
        this.error = error;
    }
}
