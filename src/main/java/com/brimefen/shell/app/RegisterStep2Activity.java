/*
 * Second registration screen. It registers with Common, builds the navigation drawer, and its
 * continue button leads on to step three.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

public class RegisterStep2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);

        // get activity
        Common.getInstance(this.getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(this.getApplicationContext()).initNavigationDrawer();

        Button btnContinue2 = findViewById(R.id.register_continue_2);

        // As in step one, the next screen is started with an empty Bundle, so it gets no extras
        // from here.
        btnContinue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Android.startActivity(RegisterStep2Activity.this, RegisterStep3Activity.class, new Bundle());
            }
        });
    }
}
