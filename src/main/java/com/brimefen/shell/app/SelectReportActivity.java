/*
 * Shows the report-selection layout, then registers the activity with Common and builds the
 * navigation drawer like the other screens.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;

public class SelectReportActivity extends AppCompatActivity {
    Button customButton;
    Button saveC02Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_report);

        // get activity
        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();
    }
}
