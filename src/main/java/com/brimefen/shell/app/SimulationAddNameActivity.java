/*
 * Asks the user to name a new simulation before the simulation form opens. The layout depends on
 * whether Common reports a user type. Buttons get the bundled bold font, and texts come from
 * Common's language JSON. A non-empty name resets the shared AppActivity.jsonArraySimulation
 * results, is stored under nameSimulation in shared preferences, and then SimulationFormActivity
 * opens. The back icon opens WelcomeActivity. Logout blanks token_me and opens MainActivity.
 */
package com.brimefen.shell.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONArray;
import org.json.JSONException;

public class SimulationAddNameActivity extends AppCompatActivity {

    private EditText editTextNameSimulation;
    private Button buttonStartSimulation;
    private TextView textViewError;
    private ImageView imgBack, imgLogout;
    private TextView textViewBack,textViewLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout
        String typeUser = Common.getTypeUser();
        // A non-empty user type picks the oil layout. Both layouts need every view id looked up
        // below, because the results are used without null checks.
        if (!typeUser.equals(null) && !typeUser.equals("")) {
            setContentView(R.layout.activity_simulation_add_name_oil);
        } else {
            setContentView(R.layout.activity_simulation_add_name);
        }

        // get activity
        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();

        editTextNameSimulation = findViewById(R.id.editTextNameSimulation);
        textViewError = findViewById(R.id.error);
        buttonStartSimulation = findViewById(R.id.buttonStartSimulation);

        // The font is loaded from the assets folder each time the screen is created. Only the
        // start button receives it here.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        buttonStartSimulation.setTypeface(myFont);

        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Android.startActivity(SimulationAddNameActivity.this, WelcomeActivity.class, new Bundle());
            }
        });

        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out only overwrites the stored token_me with an empty string before
                // MainActivity is started.
                Android.MySharedPreferences.getInstance(SimulationAddNameActivity.this).putSharedPreferences("token_me", "");
                Android.startActivity(SimulationAddNameActivity.this, MainActivity.class, new Bundle());
            }
        });


        // bat su kien tren button bat dau mo phong
        buttonStartSimulation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String nameSimulation = editTextNameSimulation.getText().toString();
                // check name simulation
                if (nameSimulation.equals(""))
                {
                    textViewError.setVisibility(View.VISIBLE);
                    return;
                }

                // khoi tao gia tri ket qua lich su mo phong
                AppActivity.jsonArraySimulation = new JSONArray();

                // luu ten mo phong vao session
                Android.MySharedPreferences.getInstance(SimulationAddNameActivity.this).putSharedPreferences("nameSimulation", nameSimulation);

                // chuyen sang giao dien chon dong co
                Android.startActivity(SimulationAddNameActivity.this, SimulationFormActivity.class, new Bundle());
            }
        });

        // Every label comes from one JSON object. If a key is missing, getString throws, and that
        // label and the ones after it keep their layout text.
        try {
            editTextNameSimulation.setHint(Common.getTextLanguage().getString("Simulation_Name"));
            textViewError.setText(Common.getTextLanguage().getString("error_name_simulation"));
            buttonStartSimulation.setText(Common.getTextLanguage().getString("Start_simulation"));
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout.setText(Common.getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
