/*
 * Shows the signed-in user's simulation reports as a vertical list. onCreate registers with Common
 * and wires back and logout. It also shows Common's progress dialog, resets the shared
 * AppActivity.jsonArraySimulation and calls reportSimulation. That method runs a Common.AzureSql
 * task. Its getBackground fetches the reports for the id stored in shared preferences. Its
 * updateGUI hides the dialog, maps the resulting JSONArray to ListReportSimulation objects and
 * binds them to recyclerViewListOil through the report adapter.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.adapter.MyItemRecyclerViewAdapterReportSimulation;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.model.ListReportSimulation;
import com.brimefen.shell.recycle.RecycleViewLocationNear;
import com.vunam.mylibrary.Adapter.RecyclerViewAdapterBasic;
import com.vunam.mylibrary.utils.Android;
import com.vunam.mylibrary.utils.Mapper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the current user's simulation reports, fetched through Common.AzureSql.
 */
public class SimulationReportActivity extends AppCompatActivity {

    public RecyclerView recyclerViewListOil;
    private ImageView imgBack, imgLogout;
    private TextView textViewBack, textViewLogout,textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_simulation);

        // get activity
        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();

        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);
        textViewTitle = findViewById(R.id.title);

        recyclerViewListOil = findViewById(R.id.recycleListOil);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Android.MySharedPreferences.getInstance(SimulationReportActivity.this).putSharedPreferences("token_me", "");
                Android.startActivity(SimulationReportActivity.this, MainActivity.class, new Bundle());
            }
        });

        // bat dau show progess
        Common.getInstance(this).showProgessDialog();
        // khoi tao gia tri ket qua
        AppActivity.jsonArraySimulation = new JSONArray();

        // Started before the labels are set. The list itself is only filled once updateGUI runs.
        reportSimulation();

        try {
            textViewTitle.setText(Common.getTextLanguage().getString("report"));
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout.setText(Common.getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    // get list report simulation
    public void reportSimulation()
    {
        new Common.AzureSql(){
            @Override
            public Object getBackground() {
                // The user id is read from the shared preferences key id. Whatever is returned
                // must be a JSONArray, since updateGUI casts it and any other type throws
                // ClassCastException.
                return getReportSimulation(Android.MySharedPreferences.getInstance(SimulationReportActivity.this).getSharedPreferences("id"));
            }

            @Override
            public void updateGUI(Object result) {
                JSONArray jsonArrayDataReportSimulation = (JSONArray) result;
                // Hidden before mapping, so an exception thrown during conversion or binding does
                // not leave the dialog open.
                Common.getInstance(SimulationReportActivity.this).hideProgessDialog();
                List<ListReportSimulation> listReportSimulations = new Mapper<ListReportSimulation>().convertJsonArrayToList(jsonArrayDataReportSimulation, ListReportSimulation.class);
                // khoi tao rycyle
                RecyclerViewAdapterBasic recyclerViewAdapterBasic = new MyItemRecyclerViewAdapterReportSimulation(listReportSimulations, SimulationReportActivity.this);
                // Item, footer and header all use the same row layout, list_report_simulation. The
                // result of the chained setters is what gets bound below.
                recyclerViewAdapterBasic = recyclerViewAdapterBasic.setLayoutItem(R.layout.list_report_simulation).setLayoutFooter(R.layout.list_report_simulation).setLayoutHeader(R.layout.list_report_simulation);
                // bind adapter to the list
                new RecycleViewLocationNear(SimulationReportActivity.this).setTypeRotation(LinearLayoutManager.VERTICAL).setAdapter(recyclerViewAdapterBasic).setTypeLayoutItemDecoration(R.drawable.line_bottom_recycleview).into(recyclerViewListOil).setLayoutList();
            }
        }.execute();
    }
}
