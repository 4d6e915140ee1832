/*
 * Contract for a presenter that submits a new username and password.
 */
package com.brimefen.shell.presenter.PersonalLogin;

public interface InterfacePersonalLogin {
    void updateLogin(String username, String password);
}
