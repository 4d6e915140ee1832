/*
 * Screen callbacks for error and next steps, in plain and login variants.
 */
package com.brimefen.shell.View;

public interface TokenView {
    void showError();
    void gotoNext();
    void showErrorLogin(String key);
    void gotoNextLogin();
}
