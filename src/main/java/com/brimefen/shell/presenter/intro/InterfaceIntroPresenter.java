/*
 * Contract for the intro presenter: drawing the dots and reading the slide layouts.
 */
package com.brimefen.shell.presenter.intro;

public interface InterfaceIntroPresenter {
    void showCurrentDots();
    void showPositionDots(int position);
    int getCountLayout();
    int[] getListLayout();

}
