// Stand-in replacement for the outside library com.vunam.mylibrary, written from the app's calls.
package com.vunam.mylibrary.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row per element of data, each bound by bindHolder(holder, position). When a header or
 * footer layout is set, the first or last row is drawn with it (made by getViewHeader or
 * getViewFooter); rows and positions stay one to one.
 */
public abstract class RecyclerViewAdapterBasic<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int HEADER = 1;
    private static final int FOOTER = 2;

    protected List<T> data;
    // The same list as data: a row removed from it is gone after notifyDataSetChanged().
    protected List<T> copyData;
    protected Context context;
    private int layoutItem;
    private int layoutHeader;
    private int layoutFooter;

    public RecyclerViewAdapterBasic(List<T> data, Context context) {
        this.data = data;
        this.copyData = data;
        this.context = context;
    }

    public RecyclerViewAdapterBasic<T> setLayoutItem(int layout) {
        layoutItem = layout;
        return this;
    }

    public RecyclerViewAdapterBasic<T> setLayoutHeader(int layout) {
        layoutHeader = layout;
        return this;
    }

    public RecyclerViewAdapterBasic<T> setLayoutFooter(int layout) {
        layoutFooter = layout;
        return this;
    }

    public abstract RecyclerView.ViewHolder getViewItem(View view);

    public abstract RecyclerView.ViewHolder getViewHeader(View view);

    public abstract RecyclerView.ViewHolder getViewFooter(View view);

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && layoutHeader != 0) {
            return HEADER;
        }
        return position == data.size() - 1 && layoutFooter != 0 ? FOOTER : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? layoutHeader : viewType == FOOTER ? layoutFooter : layoutItem;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return viewType == HEADER ? getViewHeader(view) : viewType == FOOTER ? getViewFooter(view) : getViewItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
