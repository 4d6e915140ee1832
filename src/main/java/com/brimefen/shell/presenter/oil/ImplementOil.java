/*
 * Presenter for the oil savings calculation. It hands the encoded input string unchanged to a
 * ServiceOil built with the same view and context.
 */
package com.brimefen.shell.presenter.oil;

import android.content.Context;

import com.brimefen.shell.View.OilView;

public class ImplementOil implements InterfaceOil {
    private OilView oilView;
    private ServiceOil serviceOil;
    private Context context;

    public ImplementOil(OilView oilView, Context context) {
        this.oilView = oilView;
        this.context = context;
        serviceOil = new ServiceOil(oilView, context);
    }

    @Override
    public void calculation(String dataCalculation) {
        serviceOil.calculation(dataCalculation);
    }
}
