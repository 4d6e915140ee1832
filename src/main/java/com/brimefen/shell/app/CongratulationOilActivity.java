/*
 * Shows the screen that follows a finished oil entry, with localized labels and four ways to leave
 * it. onCreate first registers the activity with the Common singleton and builds the navigation
 * drawer. It then wires each button or icon to open another activity through Android.startActivity
 * with an empty Bundle. Logout also blanks the stored "token_me" preference before returning to
 * MainActivity. Every label comes from a Common.getTextLanguage() key, and a lookup that throws
 * JSONException stops the labels after it from being set.
 */
package com.brimefen.shell.app;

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

public class CongratulationOilActivity extends AppCompatActivity {
    private ImageView imgBack;
    private  TextView textViewBack;
    private ImageView imgLogout;
    private TextView textViewLogout;
    private TextView textView1;
    private TextView textView2;
    private TextView textViewThankyou;
    private Button buttonHome;
    private Button buttonNewOil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulation_oil);
        // Common receives this activity before the drawer is set up; both calls go through the
        // same singleton obtained from the application context.
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();
        // textView11 and textView12 are the captions beside the back and logout icons; their text
        // is filled in the try block at the end of onCreate.
        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();

                Android.startActivity(CongratulationOilActivity.this, OilActivity.class, mBundle);
            }
        });
        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out writes an empty string under "token_me" rather than removing the
                // key, and only then opens MainActivity.
                Android.MySharedPreferences.getInstance(CongratulationOilActivity.this).putSharedPreferences(
                        "token_me",
                        ""
                );
                Bundle mBundle = new Bundle();

                Android.startActivity(CongratulationOilActivity.this, MainActivity.class, mBundle);
            }
        });

        textView1 = findViewById(R.id.textView7);
        textView2 = findViewById(R.id.textView8);
        textViewThankyou = findViewById(R.id.textViewThankyou);
        buttonHome = findViewById(R.id.home);
        buttonNewOil = findViewById(R.id.new_oil);

        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();

        // Home leads to WelcomeActivity, while both the back icon and the new oil drain button
        // open OilActivity.
        Android.startActivity(CongratulationOilActivity.this,WelcomeActivity.class,mBundle);
            }
        });

        buttonNewOil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();

                Android.startActivity(CongratulationOilActivity.this,OilActivity.class,mBundle);
            }
        });

        // The lookups run in order, so the first JSONException skips every later label and leaves
        // it with its layout text.
        try {
            textView1.setText(Common.getTextLanguage().getString("you_are_all_set"));
            textView2.setText(Common.getTextLanguage().getString("congratulation_oil"));
            textViewThankyou.setText(Common.getTextLanguage().getString("thank_you"));
            buttonNewOil.setText(Common.getTextLanguage().getString("new_oil_drain"));
            buttonHome.setText(Common.getTextLanguage().getString("home"));
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout .setText(Common.getTextLanguage().getString("logout"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
