/*
 * Binds each ListReportSimulation to a row that shows its name and start day. Items, header and
 * footer all use one holder class, since the base class asks for each kind separately. The list
 * and the context come from the base RecyclerViewAdapterBasic. A tap on a row reads the row's
 * current adapter position, looks up that entry in the list, and starts SimulationSummaryActivity
 * with the entry's id, name and start day.
 */
package com.brimefen.shell.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.app.SimulationSummaryActivity;
import com.brimefen.shell.model.ListReportSimulation;
import com.vunam.mylibrary.Adapter.RecyclerViewAdapterBasic;
import com.vunam.mylibrary.utils.Android;

import java.util.List;

/**
 * Rows of saved simulations. A tap opens the read-only summary of that simulation, whose vehicles
 * the report query has left in AppActivity.jsonArraySimulation.
 */
public class MyItemRecyclerViewAdapterReportSimulation extends RecyclerViewAdapterBasic<ListReportSimulation> {

    public MyItemRecyclerViewAdapterReportSimulation(List<ListReportSimulation> data, Context context) {
        super(data, context);
    }

    @Override
    public RecyclerView.ViewHolder getViewItem(View view) {
        // All three kinds share RecyclerViewHolder, so the cast in bindHolder holds whichever kind
        // it receives.
        return new RecyclerViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getViewFooter(View view) {
        return new RecyclerViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getViewHeader(View view) {
        return new RecyclerViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        // Name and start day are read from the list at bind time, so the row shows the entry at
        // this position when it is bound.
        recyclerViewHolder.textViewName.setText(data.get(position).getName());
        recyclerViewHolder.textViewDate.setText(data.get(position).getStart_day());
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewDate;

        /**
         * The click listener is attached once per holder rather than on each bind, so it must look
         * up the entry when the tap happens.
         */
        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at tap time, which stays correct
                    // after items shift, unlike a position captured during binding.
                    int pos = RecyclerViewHolder.this.getAdapterPosition();
                    // SimulationSummaryActivity switches to the saved-report mode when "id" is set.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.get(pos).getId());
                    bundle.putString("name", data.get(pos).getName());
                    bundle.putString("date", data.get(pos).getStart_day());
                    Android.startActivity(context, SimulationSummaryActivity.class, bundle);
                }
            });
        }
    }
}
