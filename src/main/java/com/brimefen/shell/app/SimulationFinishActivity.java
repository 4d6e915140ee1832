/*
 * End screen of a simulation run. It offers to start another simulation or to return home.
 * onCreate registers with Common, builds the drawer, and gives both buttons the bold asset font.
 * It then wires navigation and logout, and fills the texts from Common's language JSON.
 */
package com.brimefen.shell.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONException;

public class SimulationFinishActivity extends AppCompatActivity {

    private Button buttonStartSimulation, buttonHome;
    private ImageView imgBack, imgLogout;
    private TextView textViewBack, textViewLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_finish);

        // get activity
        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();

        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);

        buttonStartSimulation = findViewById(R.id.buttonStartSimulation);
        buttonHome = findViewById(R.id.buttonHome);

        Typeface myFont = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        buttonHome.setTypeface(myFont);
        buttonStartSimulation.setTypeface(myFont);

        // bat su kien tren button bat dau mo phong
        buttonStartSimulation.setOnClickListener(new View.OnClickListener() {
            // Goes back to the naming screen, which resets the shared simulation results before
            // the next run.
            public void onClick(View view) {
                // chuyen sang giao dien nhap thong tin moi
                Android.startActivity(SimulationFinishActivity.this, SimulationAddNameActivity.class, new Bundle());
            }
        });
        buttonHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // quay ve man hinh chinh
                Android.startActivity(SimulationFinishActivity.this, WelcomeActivity.class, new Bundle());
            }
        });

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the system back behaviour. The naming screen's back icon, by contrast,
                // opens WelcomeActivity directly.
                onBackPressed();
            }
        });

        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout blanks the stored token_me, then opens MainActivity with an empty Bundle.
                Android.MySharedPreferences.getInstance(SimulationFinishActivity.this).putSharedPreferences("token_me", "");
                Android.startActivity(SimulationFinishActivity.this, MainActivity.class, new Bundle());
            }
        });

        // If a language key is missing, getString throws, and the labels from that point on keep
        // their layout text.
        try {
            buttonStartSimulation.setText(Common.getTextLanguage().getString("Start_simulation"));
            buttonHome.setText(Common.getTextLanguage().getString("home"));
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout.setText(Common.getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
