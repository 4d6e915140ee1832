/*
 * Lists the vehicles of one simulation with their CO2 and fuel savings and shows the summed
 * totals. An "id" extra picks the mode. Without it, the screen shows the in-progress records in
 * AppActivity.jsonArraySimulation and offers adding a vehicle, finishing or mailing. With it, the
 * shared array is filtered to that simulation_id, the add and finish buttons are hidden, and the
 * name and date extras are shown. Saving goes through Common.AzureSql, with insertSimulation in
 * getBackground and navigation or mail in updateGUI.
 */
package com.brimefen.shell.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.adapter.MyItemRecyclerViewAdapterSimulation;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.model.ListSimulation;
import com.brimefen.shell.recycle.RecycleViewLocationNear;
import com.vunam.mylibrary.Adapter.RecyclerViewAdapterBasic;
import com.vunam.mylibrary.utils.Android;
import com.vunam.mylibrary.utils.Android.MySharedPreferences;
import com.vunam.mylibrary.utils.Mapper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimulationSummaryActivity extends AppCompatActivity {
    public RecyclerView recyclerViewListOil;
    private TextView textViewName, textViewDate, textViewBack, textViewLogout, textViewTotalCo2, textViewTotal, textViewTotalFuel, textViewTitle;
    private ImageView imgBack, imgLogout;
    private Button buttonAddVehicle, buttonFinishSimulation;
    private Button buttonSendMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simulation_summary);

        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();

        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);

        textViewTitle = findViewById(R.id.title);
        textViewName = findViewById(R.id.name);
        textViewDate = findViewById(R.id.date);
        textViewTotal = findViewById(R.id.textViewTotal);
        textViewTotalCo2 = findViewById(R.id.textViewTotalC02);
        textViewTotalFuel = findViewById(R.id.textViewTotalFuel);
        recyclerViewListOil = findViewById(R.id.recycleListOil);

        buttonAddVehicle = findViewById(R.id.btnAddNewVehicle);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        buttonAddVehicle.setTypeface(typeface);
        buttonFinishSimulation = findViewById(R.id.btnFinishSimulation);
        buttonFinishSimulation.setTypeface(typeface);
        buttonSendMail = findViewById(R.id.btnSendMail);
        buttonSendMail.setTypeface(typeface);

        buttonSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an "id" extra, insertSimulation runs first and the mail is then sent
                // with the id read from the "idSimulation" preference and the flag true. With an
                // id, the report's id is mailed at once with the flag false.
                final String mail = Common.getEmailUser();
                if(!getIntent().hasExtra("id")){
                    final String name = MySharedPreferences.getInstance(SimulationSummaryActivity.this).getSharedPreferences("nameSimulation");
                    final String userId = MySharedPreferences.getInstance(SimulationSummaryActivity.this).getSharedPreferences("id");
                    Common.getInstance(SimulationSummaryActivity.this).showProgessDialog();
                    new Common.AzureSql(){

                        @Override
                        public Object getBackground() {
                            return insertSimulation(name,userId);
                        }

                        @Override
                        public void updateGUI(Object result) {
                            // The id is read in updateGUI, after insertSimulation has run in
                            // getBackground, not when the button is tapped.
                            String id = MySharedPreferences.getInstance(SimulationSummaryActivity.this).getSharedPreferences("idSimulation");
                            Common sendMailSimulation = Common.getInstance(SimulationSummaryActivity.this);
                            sendMailSimulation.sendMailSimulation(mail, id, true);
                        }
                    }.execute();
                }else {
                    Bundle bundle_ = getIntent().getExtras();
                    String id = bundle_.getString("id");
                    Common.getInstance(SimulationSummaryActivity.this).sendMailSimulation(mail, id, false);
                }
            }
        });

        buttonAddVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form opens with no extras, and the records already in the shared array stay
                // there.
                Android.startActivity(SimulationSummaryActivity.this, SimulationFormActivity.class, new Bundle());
            }
        });

        buttonFinishSimulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The simulation is named from the same preference SimulationSubmitOilActivity
                // shows as its title, and it is tied to the "id" user preference.
                final String name = MySharedPreferences.getInstance(SimulationSummaryActivity.this).getSharedPreferences("nameSimulation");
                final String userId = MySharedPreferences.getInstance(SimulationSummaryActivity.this).getSharedPreferences("id");
                Common.getInstance(SimulationSummaryActivity.this).showProgessDialog();
                new Common.AzureSql(){

                    @Override
                    public Object getBackground() {
                        return insertSimulation(name,userId);
                    }

                    @Override
                    public void updateGUI(Object result) {
                        Common.getInstance(SimulationSummaryActivity.this).hideProgessDialog();
                        // The progress dialog shown before the insert is closed before the finish
                        // screen opens.
                        Android.startActivity(SimulationSummaryActivity.this, SimulationFinishActivity.class, new Bundle());
                    }
                }.execute();
            }
        });

        // setListOil rewrites co2 and fuel with unit text, and setTextC02AndFuel strips exactly
        // that text before parsing. Both therefore build the text from the same language keys.
        setListOil();
        setTextC02AndFuel();
        setTitle();
        try {
            textViewTitle.setText(Common.getTextLanguage().getString("summary"));
            textViewTotal.setText(Common.getTextLanguage().getString("total"));
            buttonAddVehicle.setText(Common.getTextLanguage().getString("add_vehicle_and_add_new"));
            buttonFinishSimulation.setText(Common.getTextLanguage().getString("add_vehicle_and_finish_simulation"));
            // Report mode gets the report mail label; the in-progress mode gets the plain send
            // label.
            if(!getIntent().hasExtra("id")){
                buttonSendMail.setText(Common.getTextLanguage().getString("btn_send_mail"));
            }else{
                buttonSendMail.setText(Common.getTextLanguage().getString("btn_send_mail_report"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Keeps the records whose simulation_id equals the "id" extra. A record without simulation_id
     * throws JSONException and is skipped; records built by SimulationSubmitOilActivity lack that
     * key. The kept records are the same objects as in the shared array, so later edits to them
     * change the shared array too.
     */
    private JSONArray getDataFromReport(){
        Bundle bundle = getIntent().getExtras();
        String idSimulation = bundle.getString("id");
        JSONArray dataJson = AppActivity.jsonArraySimulation;
        JSONArray data = new JSONArray();
        for (int i = 0; i < dataJson.length(); i++) {
            try {
                JSONObject rec = dataJson.getJSONObject(i);
                String simulationId = rec.getString("simulation_id");
                if(simulationId.equals(idSimulation)){
                    data.put(rec);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * In-progress mode hides the name and date. Report mode hides the generic title and fills the
     * name and date from the extras.
     */
    public void setTitle(){
        if(!getIntent().hasExtra("id")){
            textViewDate.setVisibility(View.GONE);
            textViewName.setVisibility(View.GONE);
        }else{
            textViewTitle.setVisibility(View.GONE);
            Bundle bundle = getIntent().getExtras();
            String name = bundle.getString("name");
            String date = bundle.getString("date");
            textViewDate.setText(date);
            textViewName.setText(name);
        }
    }

    /**
     * Picks the record array and row layout by mode, formats each record for display, and binds
     * the records to the recycler view.
     */
    public void setListOil() {
        Intent intent = getIntent();
        JSONArray dataJson;
        int resourceId;

        Common.resetListSimulation();

        String kgVehicle = null;
        String textKg = null;
        try {
            // These labels must match the ones read in setTextC02AndFuel, since the totals strip
            // the exact text added here.
            kgVehicle = Common.getTextLanguage().getString("text_vehicles");
            textKg = Common.getTextLanguage().getString("kg_of_co2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Report mode also hides the add and finish buttons and uses a row layout without edit or
        // delete.
        if(!intent.hasExtra("id")){
            dataJson = AppActivity.jsonArraySimulation;
            resourceId = R.layout.list_simulation;
        }else{
            dataJson = getDataFromReport();
            buttonFinishSimulation.setVisibility(View.GONE);
            buttonAddVehicle.setVisibility(View.GONE);
            resourceId = R.layout.list_simulation_not_edit_delete;
        }
        for (int i = 0; i < dataJson.length(); i++) {
            try {
                JSONObject rec = dataJson.getJSONObject(i);
                String co2 = rec.getString("co2");
                String co2_update = co2 + " " +textKg;
                // Rewrites the record in place. For example, co2 "250" becomes "250 " plus the kg
                // label, and fuel "40" becomes "1 " plus the vehicles label plus ", 40 Liter".
                rec.put("co2", co2_update);
                String fuel = rec.getString("fuel");
                String fuel1 = "1 " + kgVehicle + ", " + fuel + " Liter";
                rec.put("fuel", fuel1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Mapper builds one ListSimulation for each record of the formatted array.
        List myModels = new Mapper<ListSimulation>().convertJsonArrayToList(dataJson, ListSimulation.class);
        // The same row layout is passed for the item, header and footer.
        RecyclerViewAdapterBasic myItemRecyclerViewAdapter = new MyItemRecyclerViewAdapterSimulation(myModels, this)
                .setLayoutItem(resourceId)
                .setLayoutFooter(resourceId)
                .setLayoutHeader(resourceId);

        // A vertical list with a bottom-line drawable as divider, attached to the recycler view
        // found in onCreate.
        new RecycleViewLocationNear(this)
                .setTypeRotation(LinearLayoutManager.VERTICAL)
                .setAdapter(myItemRecyclerViewAdapter)
                .setTypeLayoutItemDecoration(R.drawable.line_bottom_recycleview)
                .into(recyclerViewListOil)
                .setLayoutList();
    }

    /**
     * Sums co2 and fuel over the same records the list shows, after removing the unit text
     * setListOil added. For example, "250 " plus the kg label and "13 " plus the kg label give a
     * CO2 total of 263, shown followed by the kg label. The fuel total is shown followed by "
     * Liter".
     */
    public void setTextC02AndFuel() {
        Intent intent = getIntent();
        JSONArray dataJson;
        String kgVehicle = null;
        String textKg = null;
        try {
            kgVehicle = Common.getTextLanguage().getString("text_vehicles");
            textKg = Common.getTextLanguage().getString("kg_of_co2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!intent.hasExtra("id")){
            dataJson = AppActivity.jsonArraySimulation;

        }else{
            dataJson = getDataFromReport();
        }

        // Both totals start at zero, so an empty list shows 0 for each.
        int co2 = 0;
        int fuel = 0;
        for (int i = 0; i < dataJson.length(); i++) {
            try {
                JSONObject rec = dataJson.getJSONObject(i);
                String co2_ = rec.getString("co2");
                // For fuel, "1 " plus the vehicles label plus ", 40 Liter" loses that prefix and
                // then " Liter", leaving "40" to parse.
                String co2_update = co2_.replace(" " + textKg, "");
                String fuel_ = rec.getString("fuel");
                String fuel1 = fuel_.replace("1 " + kgVehicle + ", ", "");
                String fuel_update = fuel1.replace(" Liter", "");
                // A value that is not a whole number, such as "12.5", is rounded to the nearest
                // whole number.
                int co2Int = Math.round(Float.parseFloat(co2_update));
                int fuelInt = Math.round(Float.parseFloat(fuel_update));
                co2 = co2 + co2Int;
                fuel = fuel + fuelInt;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        textViewTotalCo2.setText(String.valueOf(co2) + " " +textKg);
        textViewTotalFuel.setText(String.valueOf(fuel) + " Liter");
    }
}
