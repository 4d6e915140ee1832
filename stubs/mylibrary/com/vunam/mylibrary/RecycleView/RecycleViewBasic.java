// Stand-in replacement for the outside library com.vunam.mylibrary, written from the app's calls.
package com.vunam.mylibrary.RecycleView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Lays a RecyclerView out as a linear list with a divider; subclasses add their scroll handling. */
public abstract class RecycleViewBasic {
    protected Context context;
    protected RecyclerView recyclerView;
    private int orientation = LinearLayoutManager.VERTICAL;
    private RecyclerView.Adapter<?> adapter;
    private int divider;

    public RecycleViewBasic(Context context) {
        this.context = context;
    }

    public RecycleViewBasic setTypeRotation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public RecycleViewBasic setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        return this;
    }

    public RecycleViewBasic setTypeLayoutItemDecoration(int drawable) {
        divider = drawable;
        return this;
    }

    public RecycleViewBasic into(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    /** Called by setLayoutList() once the list shows its adapter. */
    public abstract void addScroll();

    public void setLayoutList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        // The same list is filled again on each report switch: drop the earlier divider first.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        DividerItemDecoration decoration = new DividerItemDecoration(context, orientation);
        decoration.setDrawable(ContextCompat.getDrawable(context, divider));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        addScroll();
    }
}
