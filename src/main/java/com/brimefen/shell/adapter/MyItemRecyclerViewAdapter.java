/*
 * Shows fuel records as list rows with id, date, note, CO2 and fuel text plus a delete icon.
 * bindHolder fills the text from data, while each holder wires its delete icon once in its
 * constructor. Tapping delete opens a confirmation dialog with the row's values. Confirming runs
 * an AzureSql task that calls deleteOil with the numeric id, then removes the row from copyData
 * and refreshes the list of the hosting Co2ReportActivity. The context passed in must be that
 * activity, and it also serves for dialogs, fonts and the shared helper.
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
import com.brimefen.shell.app.Co2ReportActivity;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.model.ListLastOil;
import com.vunam.mylibrary.Adapter.RecyclerViewAdapterBasic;

import java.util.List;

import org.json.JSONException;

/**
 * Item, header and footer views all get the same holder type, so bindHolder's cast holds for every
 * row, and every such layout must contain the ids the holder looks up, or wiring the delete
 * listener fails on a null view.
 */
public class MyItemRecyclerViewAdapter extends RecyclerViewAdapterBasic<ListLastOil> {

    public MyItemRecyclerViewAdapter(List<ListLastOil> data, Context context) {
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
     * Each view gets one getter of the record at position, so the row shows the record's strings
     * unformatted.
     */
    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        recyclerViewHolder.textViewId.setText(data.get(position).getId());
        recyclerViewHolder.textViewDate.setText(data.get(position).getDate());
        recyclerViewHolder.textViewPrivateNote.setText(data.get(position).getPrivate_note());
        recyclerViewHolder.textViewC02.setText(data.get(position).getCo2());
        recyclerViewHolder.textViewFuel.setText(data.get(position).getFuel());
    }

    /**
     * The row a tap acts on is found at tap time through getAdapterPosition, so a recycled holder
     * acts on whatever row it currently shows.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textViewId;
        TextView textViewDate;
        TextView textViewPrivateNote;
        TextView textViewC02;
        TextView textViewFuel;
        ImageView imageViewDelete;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            textViewId = itemView.findViewById(R.id.textViewName);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewPrivateNote = itemView.findViewById(R.id.textViewPrivateNote);
            textViewC02 = itemView.findViewById(R.id.textViewCo2);
            textViewFuel = itemView.findViewById(R.id.textViewFuel);
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);
            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and row values are read when the icon is tapped, and the dialog
                    // shows and deletes using this snapshot.
                    final int pos = RecyclerViewHolder.this.getAdapterPosition();
                    String idOil = data.get(pos).getId();
                    String date = data.get(pos).getDate();
                    String co2 = data.get(pos).getCo2();
                    String fuel = data.get(pos).getFuel();
                    String privateNote = data.get(pos).getPrivate_note();
                    // The id text is expected as "ID: 42": removing "ID: " leaves "42", which
                    // parses to 42, and any other leftover makes parseInt throw
                    // NumberFormatException before the dialog is shown.
                    final int id = Integer.parseInt(data.get(pos).getId().replace("ID: ", ""));
                    // A one-slot array gives the nested listeners a final reference they can fill
                    // later; the slot is set only in onCreate, so it stays null until the dialog
                    // first shows.
                    final Dialog[] dialog = new Dialog[1];
                    Dialog deleteFile = new Dialog(context) {
                        @Override
                        protected void onCreate(Bundle savedInstanceState) {
                            super.onCreate(savedInstanceState);
                            // Android rejects window feature requests once content is set, so this
                            // must come before setContentView.
                            requestWindowFeature(Window.FEATURE_NO_TITLE);
                            setContentView(R.layout.dialog_delete_oil);
                            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView textViewTitle = findViewById(R.id.textViewTitel);
                            TextView textViewId = findViewById(R.id.textViewId);
                            TextView textViewDate = findViewById(R.id.textViewDate);
                            TextView textViewCo2 = findViewById(R.id.textViewCo2);
                            TextView textViewFuel = findViewById(R.id.textViewFuel);
                            TextView textViewPrivateNote = findViewById(R.id.textViewPrivateNote);
                            dialog[0] = this;
                            Button buttonYes = findViewById(R.id.buttonYes);
                            buttonYes.setTypeface(Typeface.createFromAsset(context.getAssets(), "shellbold.otf"));
                            buttonYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Common.getInstance(context).showProgessDialog();
                                    new Common.AzureSql() {
                                        @Override
                                        public Object getBackground() {
                                            // deleteOil gets the parsed number, not the "ID: "
                                            // text; the task returns null and updateGUI does not
                                            // read it.
                                            deleteOil(id);
                                            return null;
                                        }

                                        @Override
                                        public void updateGUI(Object object) {
                                            // Removes by the position captured at tap time, then
                                            // refreshes the adapter held by the activity; the cast
                                            // throws ClassCastException unless this adapter's
                                            // context is a Co2ReportActivity.
                                            copyData.remove(pos);
                                            ((Co2ReportActivity) context).recyclerViewListOil.getAdapter().notifyDataSetChanged();
                                            Common.getInstance(context).updateData(dialog[0], true);

                                        }
                                    }.execute();
                                }

                            });
                            Button buttonNo = findViewById(R.id.buttonNo);
                            buttonNo.setTypeface(Typeface.createFromAsset(context.getAssets(), "shellbold.otf"));
                            buttonNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel only dismisses, with no data changed.
                                    dismiss();
                                }
                            });
                            textViewId.setText(idOil);
                            textViewDate.setText(date);
                            textViewCo2.setText(co2);
                            textViewFuel.setText(fuel);
                            textViewPrivateNote.setText(privateNote);

                            // Labels come from the shared language JSON; a missing key makes
                            // getString throw, so that label and any set after it keep their
                            // layout text, e.g. a missing "OK" leaves both buttons unset while the
                            // title is already set.
                            try {
                                textViewTitle.setText(Common.getTextLanguage().getString("confirm_delete"));
                                buttonYes.setText(Common.getTextLanguage().getString("OK"));
                                buttonNo.setText(Common.getTextLanguage().getString("conf_cancel"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    };
                    // Showing the dialog runs onCreate above, which is where the buttons are wired
                    // and dialog[0] is filled.
                    deleteFile.show();
                    new Common.AzureSql() {
                        @Override
                        public Object getBackground() {
                            return null;
                        }

                        @Override
                        public void updateGUI(Object object) {

                        }
                    }.execute();
                }
            });


        }
    }
}
