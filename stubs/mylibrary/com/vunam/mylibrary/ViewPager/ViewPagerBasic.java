// Stand-in replacement for the outside library com.vunam.mylibrary, written from the app's calls.
package com.vunam.mylibrary.ViewPager;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/** Puts an adapter into a ViewPager with its tabs; subclasses add their page-change handling. */
public abstract class ViewPagerBasic {
    protected ViewPager viewPager;
    private PagerAdapter adapter;
    private TabLayout tabLayout;

    // The context is part of the subclasses' signature; the wiring does not need it.
    public ViewPagerBasic(Context context) {
    }

    public ViewPagerBasic setViewPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public ViewPagerBasic setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    /** Called by into() once the pager has its adapter. */
    public abstract void setOnPageChangeListener();

    public void into(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        setOnPageChangeListener();
    }
}
