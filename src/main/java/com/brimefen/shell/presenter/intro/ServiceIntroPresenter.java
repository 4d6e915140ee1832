/*
 * Holds the fixed list of four intro slide layout ids, in display order.
 */
package com.brimefen.shell.presenter.intro;

import com.brimefen.shell.R;

public class ServiceIntroPresenter {
    private int[] listLayout = {
            R.layout.welcome_slide1,
            R.layout.welcome_slide2,
            R.layout.welcome_slide3,
            R.layout.welcome_slide4};

    /**
     * Returns the field itself, so every caller shares one array.
     */
    public int[] getListLayout() {
        return listLayout;
    }

    public int getcountList() {
        return listLayout.length;
    }
}
