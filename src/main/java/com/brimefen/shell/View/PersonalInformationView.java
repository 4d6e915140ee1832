/*
 * Screen callbacks to show a keyed error message or move on.
 */
package com.brimefen.shell.View;

public interface PersonalInformationView {
    void showError(String key);
    void gotoNext();
}
