/*
 * Forwards token and credential checks to a ServiceTokenPresenter built in the constructor from
 * the same view and context, so requests, stored values and view callbacks are all handled there.
 */
package com.brimefen.shell.presenter.token;

import android.content.Context;

import com.brimefen.shell.View.TokenView;

public class ImplementTokenPresenter implements InterfaceTokenPresenter {
    private TokenView tokenView;
    private ServiceTokenPresenter serviceTokenPresenter;
    private Context context;

    public ImplementTokenPresenter(TokenView tokenView, Context context) {
        this.tokenView=tokenView;
        this.context=context;
        // Created once per presenter, and both methods below share it.
        serviceTokenPresenter=new ServiceTokenPresenter(context,tokenView);
    }

    @Override
    public void checkToken(String token) {
        serviceTokenPresenter.checkprocessToken(token);
    }

    @Override
    public void checkLogin(String email,String password) {
        serviceTokenPresenter.checkLogin(email,password);
    }
}
