/*
 * Contract for starting an invite from an email, a token and a role name.
 */
package com.brimefen.shell.presenter.invite;

public interface InterfaceInvite {
    void invite(String mail, String token, String name_role);
}
