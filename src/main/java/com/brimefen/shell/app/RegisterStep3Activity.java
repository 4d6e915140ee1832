/*
 * Final registration screen: it shows its layout, registers with Common and builds the navigation
 * drawer.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;

public class RegisterStep3Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step3);
        // get activity
        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();
    }
}
