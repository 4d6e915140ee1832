/*
 * Presenter that passes a map of personal fields to a ServicePersonalInformation it creates once
 * with the same view and context. The view gets its results from that service, not from this
 * class.
 */
package com.brimefen.shell.presenter.PersonalInformation;

import android.content.Context;

import com.brimefen.shell.View.PersonalInformationView;

import java.util.HashMap;

public class ImplementPersonalInformation implements InterfacePersonalInformation {
    PersonalInformationView personalInformationView;
    Context context;
    ServicePersonalInformation servicePersonalInformation;

    public ImplementPersonalInformation(PersonalInformationView personalInformationView, Context context) {
        this.personalInformationView = personalInformationView;
        this.context = context;
        servicePersonalInformation = new ServicePersonalInformation(context,personalInformationView);
    }

    @Override
    public void updateInformation(HashMap<String, String> string) {
        // The call returns at once; success or error reaches the view later through the service's
        // network callbacks.
        servicePersonalInformation.update(string);
    }
}
