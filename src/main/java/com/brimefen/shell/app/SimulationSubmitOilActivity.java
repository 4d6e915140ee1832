/*
 * Shows the result of one vehicle's oil simulation and lets the user keep that vehicle. The saved
 * CO2 and fuel come from the launching intent's extras. Each save button packs the extras into a
 * JSONObject and appends it to the static AppActivity.jsonArraySimulation, which
 * SimulationSummaryActivity later reads and rewrites. It then opens either the summary or the form
 * for another vehicle. Labels come from the JSON language table in Common. gotoNext, the OilView
 * callback, hides the dialog and keyboard before a delayed move to the congratulation screen.
 */
package com.brimefen.shell.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.OilView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.brimefen.shell.presenter.oil.ImplementOil;
import com.vunam.mylibrary.utils.Android;
import com.vunam.mylibrary.utils.Android.MySharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulationSubmitOilActivity extends AppCompatActivity implements OilView {
    private Button buttonSaveAndAddNew, buttonSaveAndFinish;
    private ImageView imgBack, imgLogout;
    private TextView textViewBack, textViewLogout, textViewUserName, textViewTitleUser, textViewSaveCo2, textViewSaveFuel, textViewMessageSubmit, textView1, textView2, textView3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty user type picks the default layout and any other value picks the rimula layout,
        // so both layouts must contain every view id looked up below.
        String type = Common.getTypeUser();
        if (type.equals(null) || type.equals("")) {
            setContentView(R.layout.activity_simulation_submit_oil);
        } else {
            setContentView(R.layout.activity_simulation_submit_oil_rimula);
        }

        // The activity is registered with the Common singleton before initNavigationDrawer is
        // called, the same order SimulationSummaryActivity uses.
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();

        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);
        String text_kg = null;
        String text_liter = null;
        // If a key is missing, the JSONException leaves that label null, and the concatenation
        // below then appends the text "null".
        try {
            text_liter = Common.getTextLanguage().getString("liters_of_fuel");
            text_kg = Common.getTextLanguage().getString("kg_of_co2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent getIntent = getIntent();
        // The extras must be present. A missing int extra reads as 0 and a missing float as 0.0,
        // so numberVehicle becomes "0" and average "0.0". The mileage is read from the key
        // "totalMiel" but saved under "totalMile".
        Bundle extras = getIntent.getExtras();
        final String co2 = extras.getString("co2");
        final String fuel = extras.getString("fuel");
        final String description = extras.getString("description");
        final String numberVehicle = String.valueOf(extras.getInt("numberVehicle"));
        final String year = String.valueOf(extras.getInt("year"));
        final String month = String.valueOf(extras.getInt("month"));
        final String totalMile = String.valueOf(extras.getInt("totalMiel"));
        final String average = String.valueOf(extras.getFloat("average"));
        final String typeFuel = extras.getString("type_fuel");
        final String oldLubricant = extras.getString("old_lubricant");
        final String newLubricant = extras.getString("new_lubricant");
        textViewUserName = findViewById(R.id.username);
        textViewTitleUser = findViewById(R.id.title_user);
        textViewSaveCo2 = findViewById(R.id.kg);
        textViewSaveFuel = findViewById(R.id.liters);
        // The layout texts contain placeholder numbers that get replaced by the computed savings
        String textC02 = textViewSaveCo2.getText().toString();
        String textFuel = textViewSaveFuel.getText().toString();
        // For example, a layout text "4003" with co2 "250" becomes "250", then a space and the
        // localized kg label.
        String textCo_2 = textC02.replace("4003", co2);
        String textl_fuel = textFuel.replace("1256", fuel);
        String text_c02 = textCo_2 + " " + text_kg;
        String text_fuel = textl_fuel +" "+ text_liter;
        textViewSaveCo2.setText(text_c02);
        textViewSaveFuel.setText(text_fuel);

        textViewMessageSubmit = findViewById(R.id.message_submit);
        textView1 = findViewById(R.id.textViewNameSimulation);
        // This is the same preference key the summary screen reads as the simulation name when it
        // inserts the simulation.
        String simulationName = MySharedPreferences.getInstance(this).getSharedPreferences("nameSimulation");
        textView1.setText(simulationName);
        textView2 = findViewById(R.id.textView4);
        textView3 = findViewById(R.id.textView10);
        ImplementOil implementOil = new ImplementOil(this, this);
        buttonSaveAndAddNew = findViewById(R.id.new_oil);
        buttonSaveAndFinish = findViewById(R.id.new_oil_1);
        // The bold font is loaded from the assets folder and shared by both save buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        buttonSaveAndFinish.setTypeface(typeface);
        buttonSaveAndFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys here are what SimulationSummaryActivity and ListSimulation read. co2
                // and fuel are whole-number strings; the summary rounds any other number.
                // The vehicle is saved once: both buttons are disabled on the first tap.
                buttonSaveAndFinish.setEnabled(false);
                buttonSaveAndAddNew.setEnabled(false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("co2", co2);
                    jsonObject.put("fuel", fuel);
                    jsonObject.put("description", description);
                    jsonObject.put("numberVehicle", numberVehicle);
                    jsonObject.put("year", year);
                    jsonObject.put("month", month);
                    jsonObject.put("totalMile", totalMile);
                    jsonObject.put("average", average);
                    jsonObject.put("typeFuel", typeFuel);
                    jsonObject.put("oldLubricant", oldLubricant);
                    jsonObject.put("newLubricant", newLubricant);
                    // The record goes into a static array shared across screens. The summary
                    // screen later appends unit text to this record's co2 and fuel values in
                    // place.
                    AppActivity.jsonArraySimulation.put(jsonObject);

                    Bundle bundle = new Bundle();
                    // The bundle has no "id" extra, so the summary opens in its in-progress mode
                    // and lists the shared array.
                    Android.startActivity(SimulationSubmitOilActivity.this, SimulationSummaryActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        buttonSaveAndAddNew.setTypeface(typeface);
        buttonSaveAndAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This builds the same record as the finish button, so any key added there must be
                // added here too. Otherwise the summary and ListSimulation would see records of
                // two shapes.
                buttonSaveAndFinish.setEnabled(false);
                buttonSaveAndAddNew.setEnabled(false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("co2", co2);
                    jsonObject.put("fuel", fuel);
                    jsonObject.put("description", description);
                    jsonObject.put("numberVehicle", numberVehicle);
                    jsonObject.put("year", year);
                    jsonObject.put("month", month);
                    jsonObject.put("totalMile", totalMile);
                    jsonObject.put("average", average);
                    jsonObject.put("typeFuel", typeFuel);
                    jsonObject.put("oldLubricant", oldLubricant);
                    jsonObject.put("newLubricant", newLubricant);
                    AppActivity.jsonArraySimulation.put(jsonObject);

                    Bundle bundle = new Bundle();
                    // Opens the form to enter the next vehicle. The record just added stays in the
                    // shared array for the summary to list.
                    Android.startActivity(SimulationSubmitOilActivity.this, SimulationFormActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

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
                // Logout overwrites the stored value under "token_me" before returning to
                // MainActivity.
                MySharedPreferences.getInstance(SimulationSubmitOilActivity.this).putSharedPreferences("token_me", "");
                Android.startActivity(SimulationSubmitOilActivity.this, MainActivity.class, new Bundle());
            }
        });
        String nameUser = Common.getInstance(this).getName();
        SpannableString builder = new SpannableString(nameUser);
        // The bold style spans from the first to the last character of the user's name.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
        textViewUserName.setText(builder);
        Common.getInstance(this).setTitleUser(textViewTitleUser);
        try {
            // The keys are read in order inside one try block, so a missing key stops the rest and
            // leaves those views with their layout text.
            textView2.setText(Common.getTextLanguage().getString("welcome_page_3"));
            textView3.setText(Common.getTextLanguage().getString("thank_you"));
            textViewMessageSubmit.setText(Common.getTextLanguage().getString("submit_agree"));
            buttonSaveAndAddNew.setText(Common.getTextLanguage().getString("add_vehicle_and_add_new"));
            buttonSaveAndFinish.setText(Common.getTextLanguage().getString("add_vehicle_and_finish_simulation"));
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout.setText(Common.getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validation errors are not shown on this screen; this OilView callback does nothing.
     */
    @Override
    public void showError(EditText editText, TextView textView, String message) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The progress dialog is closed and the keyboard hidden. After Constants.SPLASH_DISPLAY_LENGTH
     * milliseconds the congratulation screen opens and this one finishes, so Back does not return
     * here.
     */
    @Override
    public void gotoNext() {
        Common.getInstance(this).hideProgessDialog();
        try {
            // getCurrentFocus can be null when no view has focus. The catch-all swallows that and
            // any other failure, so the delayed navigation is still scheduled.
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Android.startActivity(SimulationSubmitOilActivity.this, CongratulationOilActivity.class, new Bundle());
                finish();
            }
        }, Constants.SPLASH_DISPLAY_LENGTH);
    }
}
