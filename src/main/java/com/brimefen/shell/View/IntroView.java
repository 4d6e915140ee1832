/*
 * Screen callbacks for an intro pager: show it, move between pages, draw page dots, and switch
 * between normal and last-step looks.
 */
package com.brimefen.shell.View;

import android.support.v4.view.ViewPager;

public interface IntroView {
    void showViewpager(ViewPager.OnPageChangeListener viewPagerPageChangeListener);
    void setCurrentItemViewPager(int position);
    void addBottomDots(int[] layouts, int currentPage);
    void showScreenNormalStep();
    void showScreenLastStep();
}
