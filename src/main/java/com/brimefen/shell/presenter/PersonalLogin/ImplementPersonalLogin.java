/*
 * Presenter that forwards login and account changes to a ServicePersonalLogin it builds with the
 * same view and context. That service reports all results straight to the view.
 */
package com.brimefen.shell.presenter.PersonalLogin;

import android.content.Context;

import com.brimefen.shell.View.PersonalLoginView;

public class ImplementPersonalLogin implements InterfacePersonalLogin {
    PersonalLoginView personalLoginView;
    Context context;
    ServicePersonalLogin servicePersonalLogin;

    public ImplementPersonalLogin(PersonalLoginView personalLoginView, Context context) {
        this.personalLoginView = personalLoginView;
        this.context = context;
        servicePersonalLogin = new ServicePersonalLogin(context,personalLoginView);
    }

    @Override
    public void updateLogin(String user_name,String password) {
        // The password goes first because ServicePersonalLogin.updateUser takes (currentPassword,
        // userName).
        servicePersonalLogin.updateUser(password,user_name);
    }

    /**
     * This method is not part of InterfacePersonalLogin, so callers need the concrete type. The
     * arguments pass through in the same order.
     */
    public void updateAccount(String firstName,String familyName,String password,String mail, String phone,String address) {
        servicePersonalLogin.updateAccount(firstName,familyName,password,mail,phone,address);
    }
}
