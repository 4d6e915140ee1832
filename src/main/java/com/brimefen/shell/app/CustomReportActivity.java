/*
 * Shows the custom report layout, registers itself as Common's current activity and sets up the
 * navigation drawer, with no handlers of its own.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;

public class CustomReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report);
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();
    }
}
