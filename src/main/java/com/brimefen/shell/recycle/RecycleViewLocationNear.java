/*
 * A RecycleViewBasic that only passes its context to the parent; its scroll position is always 0
 * and addScroll does nothing.
 */
package com.brimefen.shell.recycle;

import android.content.Context;

import com.vunam.mylibrary.RecycleView.RecycleViewBasic;

public class RecycleViewLocationNear extends RecycleViewBasic {


    public RecycleViewLocationNear(Context context) {
        super(context);
    }

    public int getPositionScroll() {
        return 0;
    }

    @Override
    public void addScroll() {

    }
}
