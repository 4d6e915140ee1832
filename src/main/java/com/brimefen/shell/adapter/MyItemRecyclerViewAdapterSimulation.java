/*
 * Lists saved simulations, each row showing description, CO2 and fuel text with edit and delete
 * icons. bindHolder fills the text from data, and each holder wires both icons once in its
 * constructor. Edit packs the row's fields and its position into a Bundle and starts
 * EditVehicleActivity. Delete opens a confirmation dialog that, on yes, removes the row by
 * position from both copyData and the shared AppActivity.jsonArraySimulation and refreshes the
 * hosting SimulationSummaryActivity's list. No background task runs here, so the removal is local
 * and immediate.
 */
package com.brimefen.shell.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.app.AppActivity;
import com.brimefen.shell.app.EditVehicleActivity;
import com.brimefen.shell.app.SimulationSummaryActivity;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.model.ListSimulation;
import com.vunam.mylibrary.Adapter.RecyclerViewAdapterBasic;
import com.vunam.mylibrary.utils.Android;

import java.util.List;

import org.json.JSONException;

/**
 * All three view kinds get the same holder, so bindHolder's cast holds, and every inflated layout
 * must contain the text and icon ids, or the constructor fails on a null view when it wires the
 * icons.
 */
public class MyItemRecyclerViewAdapterSimulation extends RecyclerViewAdapterBasic<ListSimulation> {

    public MyItemRecyclerViewAdapterSimulation(List<ListSimulation> data, Context context) {
        super(data, context);
    }

    @Override
    public RecyclerView.ViewHolder getViewItem(View view) {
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

    /**
     * Binds three fields from the record at position; no other record field is shown in the row.
     */
    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        recyclerViewHolder.textViewDescription.setText(data.get(position).getDescription());
        recyclerViewHolder.textViewC02.setText(data.get(position).getCo2());
        recyclerViewHolder.textViewFuel.setText(data.get(position).getFuel());
    }

    /**
     * Each listener finds its row through getAdapterPosition at tap time, so a recycled holder
     * acts on the row it currently shows.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDescription;
        TextView textViewC02;
        TextView textViewFuel;
        ImageView imageViewEdit;
        ImageView imageViewDelete;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);
            textViewC02 = itemView.findViewById(R.id.textViewCo2);
            textViewFuel = itemView.findViewById(R.id.textViewFuel);

            imageViewEdit = itemView.findViewById(R.id.imageViewEdit);
            imageViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = RecyclerViewHolder.this.getAdapterPosition();
                    // Key strings, including "totalMiel", must match exactly what the receiving
                    // screen reads, and position carries the row index along with the values.
                    Bundle bundle = new Bundle();
                    bundle.putString("description", data.get(pos).getDescription());
                    bundle.putInt("position", pos);
                    bundle.putInt("numberVehicle", data.get(pos).getNumberVehicle());
                    bundle.putInt("year", data.get(pos).getYear());
                    bundle.putInt("month", data.get(pos).getMonth());
                    bundle.putInt("totalMiel", data.get(pos).getTotalMile());
                    bundle.putString("type_fuel", data.get(pos).getTypeFuel());
                    bundle.putString("old_lubricant", data.get(pos).getOldLubricant());
                    bundle.putString("new_lubricant", data.get(pos).getNewLubricant());

                    // With the km_liter preference at "1" the average is sent as 100 divided by
                    // it, e.g. a stored 5 becomes 100 / 5 = 20; any other preference value sends
                    // it unchanged.
                    if (Android.MySharedPreferences.getInstance(context).getSharedPreferences("km_liter").equals("1")) {
                        bundle.putFloat("average", 100 / data.get(pos).getAverage());
                    } else {
                        bundle.putFloat("average", data.get(pos).getAverage());
                    }


                    Android.startActivity(context, EditVehicleActivity.class, bundle);
                }
            });
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);
            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Position, CO2 and fuel are read when the icon is tapped; the dialog shows
                    // and deletes using these captured values.
                    final int pos = RecyclerViewHolder.this.getAdapterPosition();
                    String co2 = data.get(pos).getCo2();
                    String fuel = data.get(pos).getFuel();
                    Dialog deleteFile = new Dialog(context) {
                        @Override
                        protected void onCreate(Bundle savedInstanceState) {
                            super.onCreate(savedInstanceState);
                            requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Reuses the fuel-record delete layout, so the id, date and note views
                            // are hidden below because only CO2 and fuel are filled here.
                            setContentView(R.layout.dialog_delete_oil);
                            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView textViewTitle = findViewById(R.id.textViewTitel);
                            TextView textViewId = findViewById(R.id.textViewId);
                            TextView textViewDate = findViewById(R.id.textViewDate);
                            TextView textViewCo2 = findViewById(R.id.textViewCo2);
                            TextView textViewFuel = findViewById(R.id.textViewFuel);
                            TextView textViewPrivateNote = findViewById(R.id.textViewPrivateNote);

                            // GONE rather than INVISIBLE, so the hidden views take no space in the
                            // dialog.
                            textViewId.setVisibility(View.GONE);
                            textViewDate.setVisibility(View.GONE);
                            textViewPrivateNote.setVisibility(View.GONE);
                            Button buttonYes = findViewById(R.id.buttonYes);
                            buttonYes.setTypeface(Typeface.createFromAsset(context.getAssets(), "shellbold.otf"));
                            buttonYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Both lists are cut at the same index, so copyData and
                                    // AppActivity.jsonArraySimulation must hold simulations in the
                                    // same order; each remove shifts later entries down by one.
                                    copyData.remove(pos);
                                    AppActivity.jsonArraySimulation.remove(pos);
                                    ((SimulationSummaryActivity) context).recyclerViewListOil.getAdapter().notifyDataSetChanged();
                                    // Dismissed only after removal and refresh; the cast above
                                    // throws ClassCastException unless this adapter's context is a
                                    // SimulationSummaryActivity.
                                    dismiss();

                                }
                            });

                            Button buttonNo = findViewById(R.id.buttonNo);
                            buttonNo.setTypeface(Typeface.createFromAsset(context.getAssets(), "shellbold.otf"));
                            buttonNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // No only closes the dialog; nothing is removed.
                                    dismiss();
                                }
                            });

                            textViewCo2.setText(co2);
                            textViewFuel.setText(fuel);

                            // A missing language key makes getString throw, leaving that label and
                            // any set after it with their layout text.
                            try {
                                textViewTitle.setText(Common.getTextLanguage().getString("confirm_delete"));
                                buttonYes.setText(Common.getTextLanguage().getString("OK"));
                                buttonNo.setText(Common.getTextLanguage().getString("conf_cancel"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    };
                    // Showing the dialog runs onCreate above, which builds the buttons and wires
                    // their listeners.
                    deleteFile.show();
                }
            });

        }
    }
}
