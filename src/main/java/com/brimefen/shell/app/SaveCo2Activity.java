/*
 * Shows the CO2 savings layout, registering with Common and building the navigation drawer so the
 * shared menu works here.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;

public class SaveCo2Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_co2);

        // get activity
        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();
    }
}
