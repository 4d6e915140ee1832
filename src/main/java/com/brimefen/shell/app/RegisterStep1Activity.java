/*
 * First registration screen. It registers itself with Common, builds the navigation drawer, and
 * opens step two when its continue button is pressed.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

public class RegisterStep1Activity extends AppCompatActivity {
    private Spinner country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step1);

        // get activity
        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();

        Button btnContinue1 = findViewById(R.id.register_continue_1);

        // The library helper is given an empty Bundle, so no extras travel from this screen to
        // step two.
        btnContinue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Android.startActivity(RegisterStep1Activity.this, RegisterStep2Activity.class, new Bundle());
            }
        });
    }
}
