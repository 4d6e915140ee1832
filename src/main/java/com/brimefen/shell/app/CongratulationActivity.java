/*
 * Shows a localized congratulation screen with the user's title, then after
 * Constants.SPLASH_DISPLAY_LENGTH opens WelcomeActivity and finishes itself. The delayed step is
 * posted through a handler owned by the activity, so onDestroy can drop it.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONException;

public class CongratulationActivity extends AppCompatActivity {
    private TextView textView,textView1,textView2,textView3;
    /**
     * Kept as a field so onDestroy can cancel the same handler the delayed runnable was posted on.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulation);
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();
        textView=findViewById(R.id.textViewTitleUser);
        textView1=findViewById(R.id.textView7);
        textView2=findViewById(R.id.textView8);
        textView3=findViewById(R.id.textView9);

        // If a key is missing, the labels set before it keep their text and the rest keep their
        // layout text.
        try {
            textView1.setText(Common.getTextLanguage().getString("you_are_all_set" ));
            textView2.setText(Common.getTextLanguage().getString("you_are_a"));
            textView3.setText(Common.getTextLanguage().getString("you_are_super"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Common fills the title view for the current user.
        Common.getInstance( CongratulationActivity.this).setTitleUser(textView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /* Open the welcome screen once the delay has passed. */
                Android.startActivity(CongratulationActivity.this,WelcomeActivity.class,new Bundle());
                // Finishing removes this screen from the back stack, so Back from the welcome
                // screen does not return here.
                CongratulationActivity.this.finish();
            }
        }, Constants.SPLASH_DISPLAY_LENGTH);

    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay cancels the pending move to the welcome screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
