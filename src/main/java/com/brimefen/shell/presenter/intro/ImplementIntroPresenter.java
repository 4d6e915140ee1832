/*
 * Presenter for the intro slides. It reads the slide layout ids and their count from a
 * ServiceIntroPresenter that it creates itself, and asks IntroView to draw the bottom page dots
 * for a given slide index.
 */
package com.brimefen.shell.presenter.intro;

import com.brimefen.shell.View.IntroView;

public class ImplementIntroPresenter implements InterfaceIntroPresenter {
    private IntroView introView;
    private ServiceIntroPresenter serviceIntroPresenter;

    public ImplementIntroPresenter(IntroView introView) {
        this.introView = introView;
        serviceIntroPresenter = new ServiceIntroPresenter();
    }

    @Override
    public void showCurrentDots() {
        // The starting state draws the dots with index 0, which is the first slide in the list.
        int[] listLayout = serviceIntroPresenter.getListLayout();
        introView.addBottomDots(listLayout, 0);
    }

    @Override
    public void showPositionDots(int position) {
        int[] listLayout = serviceIntroPresenter.getListLayout();
        introView.addBottomDots(listLayout, position);
    }

    @Override
    public int getCountLayout() {
        return serviceIntroPresenter.getcountList();
    }

    @Override
    public int[] getListLayout() {
        return serviceIntroPresenter.getListLayout();
    }
}
