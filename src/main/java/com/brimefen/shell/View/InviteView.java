/*
 * Screen callbacks to show an error chosen by key, or move on.
 */
package com.brimefen.shell.View;

public interface InviteView {
    void showError(String key);
    void gotoNext();
}
