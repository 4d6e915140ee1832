/*
 * Presenter entry point for inviting a user by email. It checks the address format, then either
 * starts the ServiceInvite request chain or shows the error_email string on the view.
 */
package com.brimefen.shell.presenter.invite;

import android.content.Context;

import com.brimefen.shell.R;
import com.brimefen.shell.View.InviteView;
import com.brimefen.shell.common.Common;

public class ImplementInvite implements InterfaceInvite {
    InviteView inviteView;
    ServiceInvite serviceInvite;
    Context context;

    public ImplementInvite(InviteView inviteView, Context context) {
        this.inviteView = inviteView;
        this.context = context;
        serviceInvite = new ServiceInvite(context, inviteView);
    }

    @Override
    public void invite(String mail, String token, String name_role) {
        Common.getInstance(context);
        // An invalid address sends no request at all.
        if (Common.isValidEmail(mail)) {
            serviceInvite.invite(mail, token);
        } else {
            inviteView.showError(context.getResources().getString(R.string.error_email));
        }
    }
}
