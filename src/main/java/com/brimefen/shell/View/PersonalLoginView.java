/*
 * Screen callbacks to show an error chosen by key, or advance.
 */
package com.brimefen.shell.View;

public interface PersonalLoginView {
    void showError(String key);
    void gotoNext();
}
