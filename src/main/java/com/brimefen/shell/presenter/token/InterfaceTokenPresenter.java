/*
 * Presenter contract for checking either a token or a username and password pair.
 */
package com.brimefen.shell.presenter.token;

public interface InterfaceTokenPresenter {
    void checkToken(String key);
    void checkLogin(String username,String password);
}
