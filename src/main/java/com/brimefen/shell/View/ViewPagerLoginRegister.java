/*
 * Pager built on the library's basic pager, whose page-change listener setup is left as a no-op.
 */
package com.brimefen.shell.View;

import android.content.Context;

import com.vunam.mylibrary.ViewPager.ViewPagerBasic;

public class ViewPagerLoginRegister extends ViewPagerBasic {
    public ViewPagerLoginRegister(Context context) {
        super(context);
    }

    @Override
    public void setOnPageChangeListener() {

    }

}
